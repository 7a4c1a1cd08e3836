/*
 * Binds each UserOperateItemBean to a home-page operation row with a title, an icon resource and
 * an optional subtitle.
 */
package com.zenbemex.sakura.ui.index.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.index.model.UserOperateItemBean

class HomePagerUserOperateAdapter(data: MutableList<UserOperateItemBean>) : BaseQuickAdapter<UserOperateItemBean, BaseViewHolder>(R.layout.item_home_pager_user_operate,data) {
    override fun convert(holder: BaseViewHolder, item: UserOperateItemBean) {
        holder.setText(R.id.tv_title,item.name)
        holder.setImageResource(R.id.iv_icon,item.icon)
        // A null or empty subtitle hides the view. The text is still set, with an empty string for
        // null, so a recycled row never shows an old subtitle.
        holder.setGone(R.id.tv_subtitle,item.subTitle.isNullOrEmpty())
        holder.setText(R.id.tv_subtitle,item.subTitle?:"")
    }
}
