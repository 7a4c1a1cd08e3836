/*
 * Fills each row's grammar_title with the map's "content" value, falling back to an empty string
 * when that value is absent.
 */
package com.zenbemex.sakura.ui.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import app.util.getTypedValue as getString

class WrongQuestionGrammarAdapter protected constructor() : BaseQuickAdapter<Map<String, Any?>, BaseViewHolder>(0, null) {
    override fun convert(holder: BaseViewHolder, item: Map<String, Any?>) {
        holder.setText(R.id.grammar_title, item.getString("content", ""))
    }

}
