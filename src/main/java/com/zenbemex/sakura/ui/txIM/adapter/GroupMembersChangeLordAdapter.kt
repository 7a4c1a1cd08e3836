/*
 * Binds one group member, given as a string-keyed map, into an item_add_group_apply row used for
 * picking a member: a name, a portrait, an optional role tag and a fixed "选择TA" button label. The
 * name text is produced by ViewHolderHelper.resolve from the nickName key, with "未设置昵称" as the
 * fallback argument.
 */
package com.zenbemex.sakura.ui.txIM.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import app.util.getTypedValue
import app.adapter.helper.ViewHolderHelper
import app.view2.ViewUtils

class GroupMembersChangeLordAdapter(data: List<Map<String, Any>>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_add_group_apply, data as MutableList<Any>) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        holder.setText(
            R.id.tvName,
            ViewHolderHelper.resolve(
                holder,
                "holder",
                item as Map<String, Any>,
                "item",
                item,
                "nickName",
                "未设置昵称"
            ) as CharSequence
        )

        var imageUrl = getTypedValue<String>(item, "head", "")
        // An empty or absent head value sets the default portrait directly, and the same drawable
        // is handed to loadImage as its fallback when a URL exists.
        if (imageUrl.isEmpty()) {
            holder.setImageResource(R.id.ivPortrait, R.drawable.img_defult_head)
        } else {
            ViewUtils.loadImage(
                holder,
                context,
                imageUrl,
                R.id.ivPortrait,
                R.drawable.img_defult_head
            )
        }

        // A missing rule defaults to 2, so a map without that key, or with rule 5, hides tvRole.
        // Going through Number.toInt also lets a parsed 1.0 match the 1 branch.
        when (getTypedValue<Number>(item, "rule", 2).toInt()) {
            0 -> {
                holder.setText(R.id.tvRole, "机构")
                holder.setVisible(R.id.tvRole, true)
            }

            1 -> {
                holder.setText(R.id.tvRole, "教师")
                holder.setVisible(R.id.tvRole, true)
            }

            else -> {
                holder.setVisible(R.id.tvRole, false)
            }
        }
        holder.setText(R.id.ivBtn, "选择TA")
    }
}
