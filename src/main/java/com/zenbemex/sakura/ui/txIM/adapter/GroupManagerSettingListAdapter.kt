/*
 * Binds rows of the group administrator settings list: nickname and avatar, a role label taken
 * from "rule", and, based on "groupIdentity", either the operation area or a single action button
 * labelled remove or add.
 */
package com.zenbemex.sakura.ui.txIM.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import app.util.getTypedValue as getValueOr
import app.view2.ViewUtils

/**
 * 群管理员设置
 */
class GroupManagerSettingListAdapter(data : List<Map<String, Any?>>) : BaseQuickAdapter<Map<String, Any?>, BaseViewHolder>(R.layout.item_group_member_manager, data as MutableList<Map<String, Any?>>) {
    override fun convert(holder: BaseViewHolder, item: Map<String, Any?>) {
        // A missing nickname shows "未设置昵称" (nickname not set).
        holder.setText(R.id.tv_name, item.getValueOr("nickName", "未设置昵称"))

        item.getValueOr("head","")?.let { v ->
            if (v.isEmpty()) {
                //加载本地图片
                holder.setImageResource(
                    R.id.iv_head,
                    R.mipmap.img_stu_avatar
                )
            } else {
                ViewUtils.loadImage(
                    holder,
                    context,
                    v,
                    R.id.iv_head,
                    R.mipmap.img_stu_avatar
                )
            }
        }


        // "rule" 1 labels a teacher and 0 an institution. Any other value, including the default
        // 2, hides the label with setVisible, which keeps its space, unlike setGone.
        when (item.getValueOr("rule", 2)) {
            1 -> {
                holder.setText(R.id.tv_identity, "教师")
                holder.setVisible(R.id.tv_identity, true)
            }

            0 -> {
                holder.setText(R.id.tv_identity, "机构")
                holder.setVisible(R.id.tv_identity, true)
            }

            else -> {
                holder.setVisible(R.id.tv_identity, false)
            }
        }

        // Owner rows (0) show the operation area and no button. Administrators (1) get a remove
        // button, and everyone else, including the default 2, gets an add button.
        when (item.getValueOr("groupIdentity", 2)) {
            0 -> {
                holder.setGone(R.id.ll_operation, false)
                holder.setGone(R.id.tv_delete, true)
            }

            1 -> {
                holder.setGone(R.id.ll_operation, true)
                holder.setGone(R.id.tv_delete, false)
                holder.setText(R.id.tv_delete, "移除")
            }

            else -> {
                holder.setGone(R.id.ll_operation, true)
                holder.setGone(R.id.tv_delete, false)
                holder.setText(R.id.tv_delete, "添加")
            }
        }
    }
}
