/*
 * Renders one answer option of a question and styles it from two adapter states: the selected row
 * index and the review flag. Before review, only the selected row is highlighted. In review, the
 * correct option and a wrongly chosen one get their own styles, and the selection is frozen. Any
 * change to either state redraws all rows.
 */
package com.zenbemex.sakura.ui.exam.adapter

import android.widget.TextView
import app.ui.listener2.RTextViewStyler
import app.util.ColorUtils
import app.util.getTypedValue
import app.view2.setVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView
import share.TextStyleHelper
import html.HtmlBuilder

class QuestionsAnswerOptionAdapter(data: MutableList<Map<String, Any>>) :
    BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(R.layout.ret_item_paper_single_choice_question, data) {

    /**
     * -1 means nothing has been chosen yet; convert compares this value with each row's position.
     */
    var selectedPosition: Int = -1
        set(value) {
            if (field == value) return
            // In review mode the selection is frozen, so the answer being reviewed cannot change;
            // an equal value is skipped to avoid a needless full redraw.
            if (reviewMode) return
            field = value
            notifyDataSetChanged()
        }

    /**
     * The private setter means each change goes through setReviewMode and so is paired with a
     * redraw.
     */
    var reviewMode: Boolean = false
        private set


    /**
     * 切换“复盘模式”（展示对/错样式）
     */
    fun setReviewMode(enabled: Boolean) {
        if (reviewMode == enabled) return
        reviewMode = enabled
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        val tvNum = holder.getViewOrNull<TextView>(R.id.tv_num)
        val rtvOptionText = holder.getViewOrNull<RTextView>(R.id.rtv_question_text)
        val ivSelected = holder.getViewOrNull<RTextView>(R.id.iv_selected)


        tvNum?.text = item.getTypedValue("no", "")
        rtvOptionText?.text = HtmlBuilder().build(item.getTypedValue("content", ""))

        // The position is found by locating the item in the adapter data, not taken from the
        // holder.
        val currentPosition = getItemPosition(item)

        if (reviewMode) {
            // A missing key reads as 1, so only an explicit 0 marks the correct option.
            val rightIden = item.getTypedValue("rightIden", 1)
            if (rightIden == 0) {
                // 正确答案：绿色字 + 绿色描边 + 浅绿底
                val green = ColorUtils.getColor(R.color.md_theme_light_success)
                tvNum?.let { TextStyleHelper.applyTextStyle(R.color.md_theme_light_success, it) }
                rtvOptionText?.let { RTextViewStyler.style(R.color.md_theme_light_success, it, green, 0xFFDCFFF0.toInt()) }
            } else {
                // 选中但错误：红色字 + 红色描边 + 浅红底；未选择保持默认样式
                if (this.selectedPosition == currentPosition) {
                    val error = ColorUtils.getColor(R.color.md_theme_light_error)
                    tvNum?.let { TextStyleHelper.applyTextStyle(R.color.md_theme_light_error, it) }
                    rtvOptionText?.let { RTextViewStyler.style(R.color.md_theme_light_error, it, error, 0xFFFFE9E4.toInt()) }
                } else {
                    applyDefaultStyle(tvNum, rtvOptionText)
                }
            }
            // For example, choosing index 2 when index 0 is correct shows index 0 in green, and
            // index 2 in red with the marker.
            ivSelected?.setVisible(this.selectedPosition == currentPosition)
        } else {
            // 答题模式：选中项高亮，其余保持默认样式
            ivSelected?.setVisible(false)
            if (this.selectedPosition == currentPosition) {
                val primary = ColorUtils.getColor(R.color.md_theme_light_custom_light_primaryContainer)
                tvNum?.let { TextStyleHelper.applyTextStyle(R.color.md_theme_light_custom_light_primaryContainer, it) }
                rtvOptionText?.let { RTextViewStyler.style(R.color.md_theme_light_custom_light_primaryContainer, it, primary, 0xFFFFE0EE.toInt()) }
            } else {
                applyDefaultStyle(tvNum, rtvOptionText)
            }
        }
    }

    /**
     * Used for every non-highlighted row, so a recycled view that last showed a highlight is
     * reset.
     */
    fun applyDefaultStyle(tvNum: TextView?, rtvOptionText: RTextView?) {
        val defaultText = ColorUtils.getColor(R.color.md_theme_light_outline)
        val border = ColorUtils.getColor(com.tencent.qcloud.tuicore.R.color.white)
        tvNum?.let { TextStyleHelper.applyTextStyle(R.color.md_theme_light_outline, it) }
        rtvOptionText?.let { RTextViewStyler.style(R.color.md_theme_light_customStyle_on_primary_bolder, it, defaultText, border) }
    }
}
