/*
 * Lists exam answer options, showing each option's no label and HTML content. The chosen option is
 * marked through the root layout's selected state, read from the item's isChoose flag. Selection
 * lives in the item maps themselves, and selectOption writes it.
 */
package com.zenbemex.sakura.ui.exam.adapter

import android.annotation.SuppressLint
import android.view.View
import app.util.getTypedValue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import html.HtmlBuilder

class ExamAnswerOptionAdapter(data: MutableList<MutableMap<String, Any>>) :
    BaseQuickAdapter<MutableMap<String, Any>, BaseViewHolder>(R.layout.item_exam_option, data) {

    override fun convert(holder: BaseViewHolder, item: MutableMap<String, Any>) {
        holder.setText(R.id.tv_number, getTypedValue(item, "no", ""))
        holder.setText(R.id.tv_text, HtmlBuilder().convert(getTypedValue(item, "content", "")))
        holder.getView<View>(R.id.rootLayout).isSelected = getTypedValue(item,"isChoose",false)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectOption(optionIndex:Int){
        for (index in 0 until data.size){
            data[index]["isChoose"] = optionIndex == index
        }
        notifyDataSetChanged()
    }
}
