/*
 * Binds group members to rows, and each row's integer "type" picks its look. Types 1 and 2 are
 * action tiles with a name and a fixed icon, 0 is a real member with nickname, role label and
 * avatar, and any other type shows only a name. A missing "type" counts as 0.
 */
package com.zenbemex.sakura.ui.txIM.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView
import app.util.getTypedValue as getValueOr
import app.view2.ViewUtils

class GroupDetailMemberListAdapter(data : MutableList<Map<String, Any>>) :
    BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(R.layout.item_group_member, data) {
    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        var type: Int = item.getValueOr("type", 0)
        when (type) {
            1 -> {
                // Tiles remove the identity label from the layout entirely, not just hide it.
                holder.setGone(R.id.tv_identity, true)
                holder.setText(R.id.tv_name, item.getValueOr("name", ""))
                holder.setImageResource(R.id.iv_head, R.mipmap.icon_jia)
            }
            2 -> {
                holder.setGone(R.id.tv_identity, true)
                holder.setText(R.id.tv_name, item.getValueOr("name", ""))
                holder.setImageResource(R.id.iv_head, R.mipmap.icon_jian)
            }
            0 -> {
                holder.setText(R.id.tv_name, item.getValueOr("nickName", ""))
                var tvIdentity = holder.getViewOrNull<RTextView>(R.id.tv_identity)
                // A missing "groupIdentity" defaults to 2, which hides the label. 0 shows an owner
                // label ("群主") in the selected state, and 1 shows an administrator label ("管理员")
                // unselected.
                val groupIdentity = item.getValueOr("groupIdentity", 2)
                when (groupIdentity) {
                    0 -> {
                        tvIdentity?.let { ViewUtils.setVisible(it, true) }
                        tvIdentity?.isSelected = true
                        tvIdentity?.text = "群主"
                    }

                    1 -> {
                        tvIdentity?.let { ViewUtils.setVisible(it, true) }
                        tvIdentity?.isSelected = false
                        tvIdentity?.text = "管理员"
                    }

                    else -> {
                        tvIdentity?.let { ViewUtils.setVisible(it, false) }
                    }
                }
                val head = item.getValueOr("head", "")
                // An empty or missing "head" shows the bundled avatar. Otherwise the URL is
                // loaded, with the same avatar as placeholder.
                if (head.isEmpty()) {
                    holder.setImageResource(R.id.iv_head, R.mipmap.img_stu_avatar)
                } else {
                    ViewUtils.loadImage(holder, context, head, R.id.iv_head, R.mipmap.img_stu_avatar)
                }
            }
            else -> {
                holder.setGone(R.id.tv_identity, true)
                holder.setText(R.id.tv_name, item.getValueOr("name", ""))
            }
        }

    }
}
