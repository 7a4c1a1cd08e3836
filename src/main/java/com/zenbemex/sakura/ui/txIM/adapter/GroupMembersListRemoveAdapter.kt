/*
 * Binds one group member map into the same item_add_group_apply row as the member-picking list,
 * but with "移除" as the button label. The name, portrait and role tag are filled the same way: the
 * name comes from ViewHolderHelper.resolve on nickName with "未设置昵称" as fallback.
 */
package com.zenbemex.sakura.ui.txIM.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import app.util.getTypedValue
import app.adapter.helper.ViewHolderHelper
import app.view2.ViewUtils

class GroupMembersListRemoveAdapter(data: List<Map<String, Any>>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_add_group_apply, data as MutableList<Any>) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        helper.setText(
            R.id.tvName,
            ViewHolderHelper.resolve(helper, "holder", item as Map<String, Any>, "item", item, "nickName", "未设置昵称") as CharSequence
        )
        // With no head URL the default portrait is set at once, so a recycled row never keeps an
        // earlier member's image.
        var imageUrl = getTypedValue<String>(item, "head", "")
        if (imageUrl.isEmpty()) {
            helper.setImageResource(R.id.ivPortrait, R.drawable.img_defult_head)
        } else {
            ViewUtils.loadImage(
                helper,
                context,
                imageUrl,
                R.id.ivPortrait,
                R.drawable.img_defult_head
            )
        }
        // Rule values 0 and 1 show a tag. Anything else, including the default 2 used when the key
        // is absent, hides tvRole, and e.g. rule 3 leaves no tag.
        when (getTypedValue<Number>(item, "rule", 2).toInt()) {
            0 -> {
                helper.setText(R.id.tvRole, "机构")
                helper.setVisible(R.id.tvRole, true)
            }

            1 -> {
                helper.setText(R.id.tvRole, "教师")
                helper.setVisible(R.id.tvRole, true)
            }

            else -> {
                helper.setVisible(R.id.tvRole, false)
            }
        }
        // The button text is the only difference from the member-picking adapter's binding.
        helper.setText(R.id.ivBtn, "移除")
    }
}
