/*
 * Binds each ShareItemInfo to a list_book_read_item row, showing its image resource in icon_iv and
 * its name in item_title.
 */
package com.zenbemex.sakura.ui.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.bean.ShareItemInfo

class ShareStudyReportAdapter (data:MutableList<ShareItemInfo>):BaseQuickAdapter<ShareItemInfo, BaseViewHolder>(
    R.layout.list_book_read_item,data) {
    /**
     * Rows are recycled, so both views are set on every bind.
     */
    override fun convert(holder: BaseViewHolder, item: ShareItemInfo) {
        holder.setImageResource(R.id.icon_iv, item.resId)
        holder.setText(R.id.item_title, item.name)
    }
}
