/*
 * Draws the answer options of a reviewed question. Each item map gives HTML "content", an
 * "answerIden" value where 0 marks the correct option, and an optional "select" key that marks the
 * user's choice. convert numbers each option, renders its HTML and picks one of three color
 * schemes. The correct option is always green. A wrong option the user chose is orange-red, and
 * any other wrong option is gray text on white. The right-hand icon follows selection alone.
 */
package com.zenbemex.sakura.ui.course.adapter

import android.graphics.Color
import android.widget.TextView
import html.HtmlBuilder
import app.ui.listener2.RTextViewStyler
import app.util.ColorUtils
import app.util.getTypedValue
import app.view2.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView
import share.TextStyleHelper

class WrongLogAnswerOptionAdapter(data: MutableList<Map<String,Any?>>) :
    BaseQuickAdapter<Map<String, Any?>, BaseViewHolder>(R.layout.wrong_log_detail_option_item, data) {
    override fun convert(holder: BaseViewHolder, item: Map<String, Any?>) {
        val numbertv = holder.getViewOrNull<TextView>(R.id.AnswerOptionNumber)
        val titletv = holder.getViewOrNull<RTextView>(R.id.AnswerOptionTitle)
        val rightIcon  = holder.getViewOrNull<RTextView>(R.id.rightIcon)

        // Option numbers start at 1, so the first item in the data shows "1".
        numbertv?.text = (getItemPosition(item) + 1).toString()
        titletv?.text = HtmlBuilder().build(item.getTypedValue("content",""))

        // Only the presence of the key counts: a "select" entry mapped to null or false still
        // marks the option as chosen.
        val selectNum = item.containsKey("select")
        // With a default of 1, every value other than 0 falls into the wrong-answer branch.
        val answerIden = (item.getTypedValue("answerIden",1) as Number).toInt()
        // Selection does not affect this branch, so a correct option the user did not pick is
        // still shown in green.
        if(answerIden==0){//选项是正确答案
            numbertv?.let { TextStyleHelper.setTextColorRes(R.color.dark_state_highlight_green, it) }
            titletv?.let { RTextViewStyler.applyStyle(R.color.dark_state_highlight_green,it
                ,
                ColorUtils.getColor(R.color.dark_state_highlight_green),
                    Color.parseColor("#DCFFF0")) }
        }else {//选项是错误答案
            if(selectNum){//当前选项已经被选择
                numbertv?.let {
                    TextStyleHelper.setTextColorRes(R.color.light_color_F93806, it)
                }
                titletv?.let {
                    RTextViewStyler.applyStyle( R.color.light_color_F93806,it,ColorUtils.getColor(R.color.light_color_F93806),
                        Color.parseColor("#FFE9E4")
                    )
                }
            }else{//当前选项未被选择
                numbertv?.let {
                    TextStyleHelper.setTextColorRes(R.color.self_gray_99, it)
                }
                titletv?.let {
                    RTextViewStyler.applyStyle( R.color.self_white,it,ColorUtils.getColor(R.color.self_gray_99),
                        ColorUtils.getColor(com.tencent.qcloud.tuicore.R.color.white)
                    )
                }
            }
        }

        // The icon shows for any selected option, whether right or wrong, and is hidden otherwise.
        if(rightIcon!=null) rightIcon.let { ViewUtils.setVisible(it,selectNum) }

    }

}
