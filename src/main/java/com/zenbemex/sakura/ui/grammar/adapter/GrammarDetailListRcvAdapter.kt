/*
 * Binds each map in the grammar detail list to one row of the introduce-list layout. The row shows
 * only the map's "content" entry as its title, with an empty fallback.
 */
package com.zenbemex.sakura.ui.grammar.adapter

import app.util.getTypedValue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R

/**
 * @功能：语法-详情
 */
class GrammarDetailListRcvAdapter(data: MutableList<Map<String, Any?>>) : BaseQuickAdapter<Map<String, Any?>, BaseViewHolder>(R.layout.item_grammar_introduce_list,data) {

    override fun convert(holder: BaseViewHolder, item: Map<String, Any?>) {
        holder.setText(R.id.tv_title,item.getTypedValue("content",""))
    }

}
