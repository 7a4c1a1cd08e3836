/*
 * Builds the exam answer sheet from one flat list mixing question cells (type 0) and section
 * titles (type 1). ExamAnswerSheetTypeResolver reads the same key with the same default of 0, so
 * each row's layout matches the branch convert takes. Question cells show their no label, and
 * their selected state comes from isChoose.
 */
package com.zenbemex.sakura.ui.exam.adapter

import android.view.View
import app.util.getTypedValue
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.tencent.qcloud.tuikit.tuichat.R as TuiChatR
import html.HtmlBuilder

class ExamAnswerSheetAdapter(list: MutableList<Map<String, Any>>?) :
    BaseDelegateMultiAdapter<Map<String, Any>, BaseViewHolder>(list) {

    init {
        setMultiTypeDelegate(ExamAnswerSheetTypeResolver())
        getMultiTypeDelegate()?.apply {
            layouts.put(0, R.layout.item_exam_multi_answer)
            layouts.put(1, R.layout.item_exam_answer_title)
        }
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        // The tag is Boolean true for title rows and false for question cells.
        viewHolder.itemView.setTag(viewType == 1)
    }

    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        when (getTypedValue(item,"type",0) as Int) {
            0 -> {
                // The fallback label "答题" is passed through the same HTML conversion as real
                // numbers.
                holder.setText(R.id.rv_number
, HtmlBuilder().convert(getTypedValue(item,"no","答题")))
                // isChoose must be a Boolean for this cast. It drives only the cell's selected
                // state.
                holder.getView<View>(R.id.rv_number).isSelected = getTypedValue(item,"isChoose",false) as Boolean
            }
            1 -> {
                // The title view id comes from the TuiChat library's R, so item_exam_answer_title
                // must contain a view with that id.
                holder.setText(TuiChatR.id.tv_title, getTypedValue(item,"title","") as String)
            }
        }

    }
}
