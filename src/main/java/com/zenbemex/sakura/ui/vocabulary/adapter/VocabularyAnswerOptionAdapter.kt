/*
 * Shows the answer options of one vocabulary question. Each option displays a 1-based index and
 * its content text. Two fields drive the styling: selectedPosition, the option the user picked,
 * and submitted, whether the answer is locked. Before submission, only the selected row gets the
 * main3 style. After submission, the correct option (answerIden 0) gets the CAD4CE style, a
 * wrongly selected option gets the color_E75A5C style, and the result marker shows on the selected
 * row. submitted has no setter logic, so a caller that changes it must refresh the adapter itself.
 */
package com.zenbemex.sakura.ui.vocabulary.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView
import share.TextStyleHelper
import app.ui.listener2.RTextViewStyler
import app.util.ColorUtils
import app.util.getTypedValue
import app.view2.ViewUtils

class VocabularyAnswerOptionAdapter(data: List<Map<String, Any>>) :
    BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(R.layout.item_vocabulary_title, data) {


    /**
     * Holds an adapter position, with -1 meaning nothing is selected yet.
     */
    var selectedPosition = -1
    var submitted = false
    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        // The displayed index is 1-based: position 0 shows "1".
        val pos = holder.adapterPosition
        val tvIndex = holder.getViewOrNull<TextView>(R.id.tv_index)
        val tvContent = holder.getViewOrNull<RTextView>(R.id.tv_content)
        val ivResult = holder.getViewOrNull<RTextView>(R.id.iv_result)

        tvIndex?.text = "${pos + 1}"
        tvContent?.text = item.getTypedValue("content", "")
        // A missing answerIden defaults to 1, so only options explicitly marked 0 count as
        // correct.
        val answerIden = item.getTypedValue("answerIden", 1).toInt()
        if (submitted) {
            // 提交后，选择的和正确的分别做处理，其余为不变
            if (answerIden == 0) {
                tvIndex?.let { TextStyleHelper.applyTextStyle(R.color.CAD4CE, it) }
                if (tvContent != null)
                    RTextViewStyler.applyStyle(
                        R.color.CAD4CE,
                        tvContent,
                        ColorUtils.getColor(R.color.CAD4CE),
                        Color.parseColor("#DCFFF0")
                    )
            } else {
                //选择是错误的
                if (selectedPosition == pos) {
                    tvIndex?.let { TextStyleHelper.applyTextStyle(R.color.color_E75A5C, it) }
                    if (tvContent != null)
                        RTextViewStyler.applyStyle(
                            R.color.color_E75A5C,
                            tvContent,
                            ColorUtils.getColor(R.color.color_E75A5C),
                            Color.parseColor("#FFE9E4")
                        )

                } else {
                    applyDefaultStyle(tvIndex, tvContent)
                }
            }
            // The marker follows the selection, not correctness, so it appears on the chosen row
            // whether that choice was right or wrong.
            ivResult?.let { ViewUtils.setVisible(it, selectedPosition == pos) }
        } else {
            // The marker stays hidden until submission, because it has no meaning before the
            // answer is locked.
            ivResult?.let { ViewUtils.setVisible(it, false) }
            if (selectedPosition == pos) {
                tvIndex?.let { TextStyleHelper.applyTextStyle(R.color.main3, it) }
                if (tvContent != null)
                    RTextViewStyler.applyStyle(
                        R.color.main3,
                        tvContent,
                        ColorUtils.getColor(R.color.main3),
                        Color.parseColor("#FFE0EE")
                    )

            } else {
                applyDefaultStyle(tvIndex, tvContent)
            }
        }
    }

    /**
     * Restores the default look. Because rows are recycled, every branch above must set some
     * style, otherwise a stale highlight could remain.
     */
    fun applyDefaultStyle(tvIndex: TextView?, tvContent: RTextView?) {
        tvIndex?.let { TextStyleHelper.applyTextStyle(R.color.C864E46, it) }
        if (tvContent != null)
            RTextViewStyler.applyStyle(
                R.color.white,
                tvContent,
                ColorUtils.getColor(R.color.C864E46),
                ColorUtils.getColor(com.tencent.qcloud.tuicore.R.color.white)
            )
    }

    /**
     * Repeated taps on the same row and any tap after submission are ignored. The whole list is
     * redrawn because the previously selected row also has to lose its highlight.
     */
    fun selectPosition(pos: Int) {
        if (selectedPosition == pos || submitted) return
        selectedPosition = pos
        notifyDataSetChanged()
    }

}
