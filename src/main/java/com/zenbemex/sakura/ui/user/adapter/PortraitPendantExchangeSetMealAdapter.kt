/*
 * Marks only the row at adapter position 0 as selected on each bind. It reads nothing from the
 * item map and gives the base class layout 0 and no data.
 */
package com.zenbemex.sakura.ui.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PortraitPendantExchangeSetMealAdapter protected constructor() :
    BaseQuickAdapter<MutableMap<String, Any?>, BaseViewHolder>(
        layoutResId = 0,
        data = null,
    ) {
    override fun convert(holder: BaseViewHolder, item: MutableMap<String, Any?>) {
        holder.itemView.isSelected = holder.adapterPosition == 0
    }
}
