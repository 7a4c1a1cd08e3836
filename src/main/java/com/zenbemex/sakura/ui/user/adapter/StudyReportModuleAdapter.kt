/*
 * Shows a list of maps as list_sort_item rows, each titled by the map's "name" value.
 */
package com.zenbemex.sakura.ui.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import app.util.getTypedValue as getString

class StudyReportModuleAdapter(list: MutableList<Map<String, Any?>>) : BaseQuickAdapter<Map<String, Any?>, BaseViewHolder>(
    R.layout.list_sort_item,list) {
    override fun convert(holder: BaseViewHolder, item: Map<String, Any?>) {
        // A map without a usable name gets the empty default, which still overwrites the title
        // left from a recycled row.
        holder.setText(R.id.item_title,item.getString("name", ""))
    }
}
