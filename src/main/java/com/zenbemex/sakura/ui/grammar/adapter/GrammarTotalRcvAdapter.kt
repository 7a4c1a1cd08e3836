/*
 * Binds each grammar category map to a row showing its type name, its grammar content and how many
 * items it holds.
 */
package com.zenbemex.sakura.ui.grammar.adapter

import app.util.getTypedValue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R

/**
 * @功效：语法-分类
 */
class GrammarTotalRcvAdapter(data: MutableList<Map<String, Any?>>) : BaseQuickAdapter<Map<String, Any?>, BaseViewHolder>(R.layout.item_grammar_type, data) {

    override fun convert(holder: BaseViewHolder, item: Map<String, Any?>) {
        holder.setText(R.id.tv_type,item.getTypedValue("typeName",""))
        holder.setText(R.id.tv_content,item.getTypedValue("grammarContent",""))
        // The count gets the 个 suffix, so count 12 shows as "12个". The fallback passed for count
        // is 0.
        holder.setText(R.id.tv_count,"${item.getTypedValue("count",0)}个")
    }

}
