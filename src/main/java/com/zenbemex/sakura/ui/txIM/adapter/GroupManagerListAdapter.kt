/*
 * Binds rows of a group-management member list from maps whose values may be null. "type" 1 and 2
 * are action tiles with fixed icons, 0 is a member with nickname, role label and avatar, and other
 * types show just a name. The administrator label here reads "管理", while the group detail list
 * uses "管理员".
 */
package com.zenbemex.sakura.ui.txIM.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView
import app.util.getTypedValue as getValueOr
import app.view2.ViewUtils

class GroupManagerListAdapter(data : MutableList<Map<String, Any?>>) :
    BaseQuickAdapter<Map<String, Any?>, BaseViewHolder>(R.layout.item_group_member, data) {

    override fun convert(holder: BaseViewHolder, item: Map<String, Any?>) {
        // A missing "type" falls back to 0, so untyped entries render as members.
        var type: Int = item.getValueOr("type", 0)

        when(type){
            1->{
                holder.setGone(R.id.tv_identity,true)
                holder.setText(R.id.tv_name,item.getValueOr("name",""))
                holder.setImageResource(R.id.iv_head,R.mipmap.icon_jia)
            }

            2->{
                holder.setGone(R.id.tv_identity,true)
                holder.setText(R.id.tv_name,item.getValueOr("name",""))
                holder.setImageResource(R.id.iv_head,R.mipmap.icon_jian)
            }
            0->{
                holder.setText(R.id.tv_name, item.getValueOr("nickName", ""))

                val tvIdentity = holder.getViewOrNull<RTextView>(R.id.tv_identity)
                // The default of 2 hides the label; only 0 (owner, label selected) and 1
                // (administrator, label unselected) show it.
                val groupIdentity = item.getValueOr("groupIdentity",2)

                when (groupIdentity) {
                    0 -> {
                        tvIdentity?.let { ViewUtils.setVisible(it, true) }
                        tvIdentity?.isSelected = true
                        tvIdentity?.text = "群主"
                    }

                    1 -> {
                        tvIdentity?.let { ViewUtils.setVisible(it, true) }
                        tvIdentity?.isSelected = false
                        tvIdentity?.text = "管理"
                    }

                    else -> {
                        tvIdentity?.let { ViewUtils.setVisible(it, false) }
                    }
                }
                // An empty head string selects the bundled avatar. Otherwise the URL loads, with
                // that avatar as fallback.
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
            }
            else->{
                // Unknown types show only the name, with the identity label removed from the
                // layout.
                holder.setGone(R.id.tv_identity,true)
                holder.setText(R.id.tv_name,item.getValueOr("name",""))
            }
        }



    }

}
