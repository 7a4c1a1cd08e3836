/*
 * Shows the answer sheet of a finished exam record: question cells (type 0) coloured by their
 * result, and section titles (type 1). ExamRecordAnswerSheetTypeResolver reads the type key with
 * the same default of 0, so each row's layout matches the branch convert takes. Unlike
 * ExamAnswerSheetAdapter, it carries no selection; each cell's colour comes only from its
 * rightIden.
 */
package com.zenbemex.sakura.ui.exam.adapter

import android.graphics.Color
import app.util.ColorUtils
import app.util.getTypedValue
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.tencent.qcloud.tuikit.tuichat.R as TuiChatR
import com.zenbemex.sakura.view.customView.RTextView
import html.HtmlBuilder
import app.ui.listener2.RTextViewStyler

class ExamRecordAnswerSheetAdapter(list: MutableList<Map<String, Any>>?) :
    BaseDelegateMultiAdapter<Map<String, Any>, BaseViewHolder>(list) {

    init {
        setMultiTypeDelegate(ExamRecordAnswerSheetTypeResolver())
        getMultiTypeDelegate()?.apply {
            layouts.put(0, R.layout.item_exam_record_answer_sheet)
            layouts.put(1, R.layout.item_exam_answer_title)
        }
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        // The tag is Boolean true for title rows and false for question cells.
        viewHolder.itemView.setTag(viewType == 1)
    }

    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        // The type must be stored as an Int for this cast to succeed.
        when (getTypedValue(
            item,
            "type",
            0
        ) as Int) {
            0 -> {
                // If the layout lacks rv_number, seq is null and both the label and the styling
                // are skipped.
                var seq = holder.getViewOrNull<RTextView>(R.id.rv_number)
                seq?.setText(HtmlBuilder().convert(getTypedValue(item, "no", "答题")))
                // -1: not answered, 0: correct, 1: wrong
                val rightIden = (getTypedValue(item, "rightIden", -1) as Number).toInt()
                // -1 is passed as the default, so a cell without rightIden gets the unanswered
                // style. Any value other than -1, 0 or 1 leaves the holder with whatever style it
                // last had.
                when (rightIden) {
                    -1 ->{
                        seq?.let {
                            RTextViewStyler.applyStyle(
                                R.color.line_gray,
                                it,
                                ColorUtils.getColor(R.color.line_gray),
                                ColorUtils.getColor(R.color.bg_gray)
                            )
                        }
                    }
                    0 ->{
                        seq?.let {
                            RTextViewStyler.applyStyle(
                                R.color.green,
                                it,
                                ColorUtils.getColor(R.color.green),
                                Color.parseColor("#DCFFF0")
                            )
                        }
                    }
                    // Wrong cells use the same red pair as wrong picks in
                    // ExamAnswerRecordOptionAdapter.
                    1 -> {
                        seq?.let {
                            RTextViewStyler.applyStyle(
                                R.color.red,
                                it,
                                ColorUtils.getColor(R.color.red),
                                Color.parseColor("#FFE9E4")
                            )
                        }
                    }
                }
            }
            1 -> {
                // The title view id comes from the TuiChat library's R, which
                // item_exam_answer_title must contain.
                holder.setText(TuiChatR.id.tv_title, getTypedValue(item, "title", "") as String)
            }
        }

    }
}
