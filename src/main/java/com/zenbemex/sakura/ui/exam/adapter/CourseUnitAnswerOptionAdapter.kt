/*
 * Shows the options of a course-unit question as numbered rows and colours each row from two
 * pieces of adapter state: selectedPosition, the row the user picked, and showAnswer, whether the
 * right option is revealed. Before reveal, only the picked row gets the rose_red style. After
 * reveal, rows whose rightIden is 0 turn green and show the bt_right tag, and a wrong pick stays
 * rose_red. The selection changes only through selectPosition, which refuses changes once
 * showAnswer is true, so the pick must be made before showAnswer is set and the list refreshed.
 */
package com.zenbemex.sakura.ui.exam.adapter

import android.graphics.Color
import android.widget.TextView
import app.util.ColorUtils
import app.util.getTypedValue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.tencent.qcloud.tuicore.R as TuiCoreR
import com.zenbemex.sakura.view.customView.RTextView
import html.HtmlBuilder
import share.TextStyleHelper
import app.ui.listener2.RTextViewStyler
import app.view2.ViewUtils

class CourseUnitAnswerOptionAdapter(data: MutableList<Map<String, Any>>) :
    BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(R.layout.item_answer_option, data) {
    /**
     * -1 means nothing is picked; adapter positions start at 0, so no row matches it.
     */
    var selectedPosition = -1
    /**
     * Setting this does not redraw anything; the list must be notified afterwards for rows to
     * switch colouring.
     */
    var showAnswer: Boolean = false

    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        val serialTextView = holder.getViewOrNull<TextView>(R.id.tv_number)
        val contentTextView = holder.getViewOrNull<RTextView>(R.id.tv_text)
        val rightTagTextView = holder.getViewOrNull<RTextView>(R.id.bt_right)
        contentTextView?.setText(HtmlBuilder().convert(getTypedValue(item, "content", "")))
        // The serial is 1-based and comes from the row position, not the item, so the row at
        // position 2 shows "3".
        val position = holder.adapterPosition

        serialTextView?.text = (position + 1).toString()
        if (showAnswer) {//展示答案
            // 1 is passed as the default, so an option without rightIden counts as not right. The
            // Number cast accepts Int, Long or Double, so a value of 0.0 still matches 0.
            if ((getTypedValue(item, "rightIden", 1) as Number).toInt() == 0) {//正确答案
                serialTextView?.let { TextStyleHelper.applyTextStyle(R.color.green,it) }
                contentTextView?.let {
                    RTextViewStyler.applyStyle(
                        R.color.green,
                        it,
                        ColorUtils.getColor(R.color.green),
                        Color.parseColor("#DCFFF0")
                    )
                }
                // Every other branch hides this tag explicitly, because a recycled holder keeps
                // the visibility from its last binding.
                rightTagTextView?.let { ViewUtils.setVisible(it, true) }
            } else {
                // A wrong pick keeps its highlight after reveal, so the user sees both their
                // choice and the right option.
                if (selectedPosition == position) {
                    //选项错了
                    serialTextView?.let { TextStyleHelper.applyTextStyle(R.color.rose_red,it) }
                    contentTextView?.let {
                        RTextViewStyler.applyStyle(
                            R.color.rose_red,
                            it,
                            ColorUtils.getColor(R.color.rose_red),
                            Color.parseColor("#FFE0EE")
                        )
                    }
                } else {
                    // The default style is set rather than skipped, because a recycled holder may
                    // still carry green or rose_red from another row.
                    applyNormalStyle(serialTextView, contentTextView)
                }
                rightTagTextView?.let { ViewUtils.setVisible(it, false) }
            }
        } else {
            rightTagTextView?.let { ViewUtils.setVisible(it, false) }
            if (selectedPosition == position) {
                serialTextView?.let { TextStyleHelper.applyTextStyle(R.color.rose_red,it) }
                contentTextView?.let {
                    RTextViewStyler.applyStyle(
                        R.color.rose_red,
                        it,
                        ColorUtils.getColor(R.color.rose_red),
                        Color.parseColor("#FFE0EE")
                    )
                }
            } else {
                applyNormalStyle(serialTextView, contentTextView)
            }
        }
    }

    /**
     * Resets a row to the default look. A null view is skipped, so a layout missing either id
     * still binds.
     */
    fun applyNormalStyle(seq: TextView?, text: RTextView?) {
        seq?.let { TextStyleHelper.applyTextStyle(R.color.theme, it) }
        text?.let {
            RTextViewStyler.applyStyle(
                R.color.line_gray,
                it,
                ColorUtils.getColor(R.color.theme),
                ColorUtils.getColor(TuiCoreR.color.white)
            )
        }
    }

    /**
     * Re-picking the same row does nothing, and so does any pick after reveal. The whole list is
     * rebound because both the old and the new row need restyling.
     */
    fun selectPosition(position: Int) {
        if (selectedPosition != position && !showAnswer) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }
}
