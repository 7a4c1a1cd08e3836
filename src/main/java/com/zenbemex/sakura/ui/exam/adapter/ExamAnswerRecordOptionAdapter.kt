/*
 * Shows the options of a finished exam record, coloured from item data alone with no adapter
 * state. An option is green if either rightIden or answerIden is 0. Otherwise it is red if the
 * item has a select key, and has the default theme and line_gray look if not. The bt_tag view is
 * visible for exactly the options with a select key, whether they were right or wrong.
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

class ExamAnswerRecordOptionAdapter(data: MutableList<Map<String, Any>>) :
    BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(R.layout.item_answer_record_option, data) {
    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        val serialTextView = holder.getViewOrNull<TextView>(R.id.tv_number)
        val contentTextView = holder.getViewOrNull<RTextView>(R.id.tv_text)
        val rightTagTextView = holder.getViewOrNull<RTextView>(R.id.bt_tag)
        serialTextView?.text = getTypedValue(item, "no", "")
        contentTextView?.setText(HtmlBuilder().convert(getTypedValue(item, "content", "")))
        //展示答案
        val isSelect = item.containsKey("select")
        // Both keys pass 1 as the default, and either one being 0 is enough. For example,
        // rightIden 1 with answerIden 0 gives green.
        if ((getTypedValue(
                item,
                "rightIden",
                1
            ) as Number).toInt() == 0 || (getTypedValue(
                item,
                "answerIden",
                1
            ) as Number).toInt() == 0
        ) {
            serialTextView?.let { TextStyleHelper.applyTextStyle(R.color.green,it) }
            contentTextView?.let {
                RTextViewStyler.applyStyle(
                    R.color.green,
                    it,
                    ColorUtils.getColor(R.color.green),
                    Color.parseColor("#DCFFF0")
                )
            }
        } else {
            // Reached only for options that are neither right nor the answer, so a picked option
            // here is a wrong one.
            if (isSelect) {
                //选项错了
                serialTextView?.let { TextStyleHelper.applyTextStyle(R.color.red,it) }
                contentTextView?.let {
                    RTextViewStyler.applyStyle(
                        R.color.red,
                        it,
                        ColorUtils.getColor(R.color.red),
                        Color.parseColor("#FFE9E4")
                    )
                }
            } else {
                // Each branch styles both views, so a recycled row never keeps another option's
                // colours.
                serialTextView?.let { TextStyleHelper.applyTextStyle(R.color.theme,it) }
                contentTextView?.let {
                    RTextViewStyler.applyStyle(
                        R.color.line_gray,
                        it,
                        ColorUtils.getColor(R.color.theme),
                        ColorUtils.getColor(TuiCoreR.color.white)
                    )
                }
            }
        }
        // The tag follows isSelect independently of colour, so a right option that was picked
        // shows green with the tag.
        rightTagTextView?.let { ViewUtils.setVisible(it,isSelect) }
    }
}
