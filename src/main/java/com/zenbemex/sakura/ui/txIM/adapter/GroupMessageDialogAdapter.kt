/*
 * Shows each map's content value, resolved by ViewHolderHelper with an empty fallback, as the text
 * of btnName in a dialog list row.
 */
package com.zenbemex.sakura.ui.txIM.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import app.adapter.helper.ViewHolderHelper

/**
 * A null list is allowed and passed on as a null MutableList.
 */
class GroupMessageDialogAdapter(list: List<Map<String, Any>>?) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_group_message_dialog, list as MutableList<Any>?) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        helper.setText(
            R.id.btnName,
            ViewHolderHelper.resolve(helper, "holder", item as Map<String, Any>, "item", item, "content", "") as CharSequence
        )
    }
}
