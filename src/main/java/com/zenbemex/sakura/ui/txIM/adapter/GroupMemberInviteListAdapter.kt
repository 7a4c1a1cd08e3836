/*
 * Binds selectable rows for inviting people into a group. Each row shows a name, a teacher or
 * student label chosen by "type", and an avatar, on top of the base selectable adapter's own
 * binding.
 */
package com.zenbemex.sakura.ui.txIM.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.adapter.BaseSelectedRcvAdapter
import com.zenbemex.sakura.view.customView.RTextView
import app.util.getTypedValue as getValueOr
import app.view2.ViewUtils

class GroupMemberInviteListAdapter(data : MutableList<Map<String, Any>>) : BaseSelectedRcvAdapter(
        R.layout.item_group_member_select,
        data as MutableList<MutableMap<String, Any?>>,
        true
    ) {

    /**
     * Selections keyed by string, each stored as a map of int values. The batch add task sends
     * these values, keeping only those that have a "type" entry.
     */
    val selectedList: HashMap<String, Map<String, Int>> = HashMap<String, Map<String, Int>>()

    override fun convert(holder: BaseViewHolder, item: Map<String, Any?>) {
        // The base binding runs first, so the name, label and avatar set below are written after
        // it.
        super.convert(holder,item)

        holder.setText(R.id.tv_name, item.getValueOr("name", ""))
        val tvIdentity = holder.getViewOrNull<RTextView>(R.id.tv_identity)

        // 1 shows an unselected teacher label and 2 a selected student label ("学员"). A missing
        // type (read as 0) or any other value hides the label.
        when (item.getValueOr("type", 0)) {
            1 -> {
                tvIdentity?.let { ViewUtils.setVisible(it, true) }
                tvIdentity?.isSelected = false
                tvIdentity?.text = "教师"
            }

            2 -> {
                tvIdentity?.let { ViewUtils.setVisible(it, true) }
                tvIdentity?.isSelected = true
                tvIdentity?.text = "学员"
            }

            else -> {
                tvIdentity?.let { ViewUtils.setVisible(it, false) }
            }
        }
        val head = item.getValueOr("head", "")
        if (head.isEmpty()) {
            holder.setImageResource(R.id.iv_head, R.mipmap.img_stu_avatar)
        } else {
            ViewUtils.loadImage(holder, context, head, R.id.iv_head, R.mipmap.img_stu_avatar)
        }
    }
}
