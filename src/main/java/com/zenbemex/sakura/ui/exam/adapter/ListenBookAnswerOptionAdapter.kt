/*
 * Binds listening-book answer options, each with a label ("no") and HTML content, and styles every
 * option from its "isChoose" flag. When showResult is true, the option whose "rightIden" is 0 is
 * styled with colorFail and shows rt_right instead. setUnselected holds the styling shared by both
 * modes for options that are neither chosen nor marked.
 */
package com.zenbemex.sakura.ui.exam.adapter

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView

import app.view2.ViewUtils.setVisible
import html.HtmlBuilder
import share.TextStyleHelper
import app.util.ColorUtils
import app.util.getTypedValue
import app.ui.listener2.RTextViewStyler

class ListenBookAnswerOptionAdapter(data: MutableList<Map<String, Any>>) : BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(
    R.layout.item_listen_answer_option,data) {
    //是否显示设置正确答案
    var showResult:Boolean = false
    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        val tvOption:TextView? = holder.getViewOrNull(R.id.tv_option)
        val rtOption:RTextView? = holder.getViewOrNull(R.id.rt_option)
        val rtRight:RTextView? = holder.getViewOrNull(R.id.rt_right)

        rtOption?.run {
            val option:String = getTypedValue(item,"content","")
            this.text = HtmlBuilder().build(option)
        }
        tvOption?.run {
            this.text = getTypedValue(item,"no","")
        }
        // Every branch sets the style of both option views and the visibility of rt_right, so a
        // recycled holder never keeps the previous row's look.
        if(showResult){
            // A missing "rightIden" counts as 1, so the option is not marked.
            val isTrue:Int = getTypedValue(item,"rightIden",1)
            //正确答案
            if(isTrue==0){
                tvOption?.run { TextStyleHelper.applyTextStyle(R.color.colorFail, this) }
                rtOption?.run {
                    RTextViewStyler.applyStyle(R.color.colorFail, this,
                        ColorUtils.getColor(R.color.colorFail),Color.parseColor("#DCFFF0"))
                }
                rtRight?.run {
                    setVisible(this,true)
                }
            }else{
                // A missing "isChoose" counts as false, so the option is styled as unselected.
                val isChoose:Boolean = getTypedValue(item,"isChoose",false)
                if(isChoose){
                    tvOption?.run {
                        TextStyleHelper.applyTextStyle(R.color.main, this)
                    }
                    rtOption?.run {
                        RTextViewStyler.applyStyle(R.color.main, this,
                            ColorUtils.getColor(R.color.main),Color.parseColor("#FFE0EE"))
                    }
                }else{
                    setUnselected(tvOption, rtOption)
                }
                rtRight?.run {
                    setVisible(this,false)
                }
            }
        }else{
            rtRight?.run {
                setVisible(this,false)
            }
            val isChoose:Boolean = getTypedValue(item,"isChoose",false)
            if(isChoose){
                tvOption?.run {
                    TextStyleHelper.applyTextStyle(R.color.main, this)
                }
                rtOption?.run {
                    RTextViewStyler.applyStyle(R.color.main, this,
                        ColorUtils.getColor(R.color.main),Color.parseColor("#FFE0EE"))
                }
            }else{
                setUnselected(tvOption, rtOption)
            }
        }

    }

    /**
     * This applies the color_B5B5B5 and white styling that both result modes use for options that
     * are neither chosen nor marked.
     */
    fun setUnselected(tvOption: TextView?, rtOption: RTextView?) {
        tvOption?.run { TextStyleHelper.applyTextStyle(R.color.color_B5B5B5, this)}
        rtOption?.run {
            RTextViewStyler.applyStyle(R.color._536e68, this,
                ColorUtils.getColor(R.color.color_B5B5B5),ColorUtils.getColor(com.tencent.qcloud.tuicore.R.color.white))
        }
    }
}
