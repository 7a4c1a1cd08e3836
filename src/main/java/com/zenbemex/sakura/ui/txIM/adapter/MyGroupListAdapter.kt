/*
 * Binds a group map into an item_my_group_list row: the title joins the group name with its member
 * count, and the portrait is loaded from headPortrait or falls back to the IM UI library's default
 * group icon.
 */
package com.zenbemex.sakura.ui.txIM.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.R as TuiCoreR
import com.zenbemex.sakura.R
import app.util.getTypedValue
import app.adapter.helper.ViewHolderHelper
import app.view2.ViewUtils

class MyGroupListAdapter(data: List<Map<String, Any>>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_my_group_list, data as MutableList<Any>) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        var groupName = ViewHolderHelper.resolve(holder, "holder", item as Map<String, Any>, "item", item, "groupName", "")
        // memberCount is read as Any with the string "0" as default, so both numeric and string
        // counts print unchanged.
        var groupMemberNum = getTypedValue<Any>(item, "memberCount", "0")

        // Full-width parentheses wrap the count, e.g. groupName "Math" with memberCount 12 shows
        // "Math（12）", and a group without memberCount shows "Math（0）".
        holder.setText(R.id.tvGroupName, "$groupName（$groupMemberNum）")
        val img_head = getTypedValue<String>(item, "headPortrait", "")
        // An empty headPortrait skips loading and sets the default group icon, which is also the
        // fallback passed to loadImage.
        if (img_head.isEmpty()) {
            holder.setImageResource(R.id.ivPortrait, TuiCoreR.drawable.core_default_group_icon_work_light)
        } else {
            ViewUtils.loadImage(
                holder,
                context,
                img_head,
                R.id.ivPortrait,
                TuiCoreR.drawable.core_default_group_icon_work_light
            )
        }
    }
}
