package com.zenbemex.sakura.ui.exam.adapter

import app.util.getTypedValue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R

/**
 * 语法内容列表 Adapter，locked 为 false 时条目处于选中状态
 */
class QuestionBreakGrammarAdapter(data: MutableList<Map<String, Any>>) :
    BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(R.layout.item_quest_break_grammar, data) {
    var locked: Boolean = false

    /** Receives the taps on the grammar rows. */
    var listener: OnItemClickListener?
        get() = itemClickListener
        set(value) = setOnItemClickListener(value)

    /** Shows [list] in place of the current rows. */
    fun updateData(list: MutableList<Map<String, Any>>) = t(list)

    override fun e(holder: BaseViewHolder, item: Map<String, Any>) {
        val content = getTypedValue(item, "content", "")
        holder.setText(R.id.tv_quest_break_gramar_content
, content)
        // Selection is the inverse of locked. Changing locked shows only on rows that are bound
        // again.
        holder.itemView.setSelected(!locked)
    }
}
