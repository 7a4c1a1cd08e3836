/*
 * Fills privilege rows from maps, showing each privilege's name and description and loading an
 * icon from iconPath joined to a media host through UrlBuilder. The p override then centres each
 * row's divider by giving it equal horizontal margins computed from the screen width.
 */
package com.zenbemex.sakura.ui.pay.adapter

import app.util.getTypedValue
import app.text.StringUtils as UrlBuilder
import app.view2.AppUtils
import app.view2.ImageLoader
import app.view2.ViewUtils
import screen.ScreenUtils

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R

class VipPrivilegeRcvAdapter : BaseQuickAdapter<Map<String, Any>, BaseViewHolder> {
    constructor() : super(R.layout.item_vip_privilege_rcv_item)
    constructor(vipList: List<*>?) : super(R.layout.item_vip_privilege_rcv_item, vipList as MutableList<Map<String, Any>>?)

    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        val context = context
        val iconPath = item.getTypedValue("iconPath", "")
        val imagePath = UrlBuilder.buildUrl("https://media.service.example", iconPath)
        val view = holder.getView<ImageView>(R.id.iv_icon)
        // The icon is left untouched when the context, the view or the built URL is null;
        // ic_default_square is passed both to load and to i.
        if(context != null && view != null && imagePath != null) {
            ImageLoader.load(context, imagePath, R.mipmap.ic_default_square).i(R.mipmap.ic_default_square).into(view)
        }

        holder.setText(R.id.tv_name, item.getTypedValue("privilegeName", ""))
        holder.setText(R.id.tv_small_name, item.getTypedValue("privilegeDesc", ""))
    }

    override fun p(viewHolder: BaseViewHolder, layoutPosition: Int) {
        super.p(viewHolder, layoutPosition)
        val view = viewHolder.getView<View>(R.id.view_divider)
        val screenWidth = ScreenUtils.getScreenWidth()
        val padding = AppUtils.getDimensionPixelSize(context, R.dimen.x48)
        // Each side gets half of what remains after the padding; for example, a 1080 px screen and
        // 96 px padding give 492 px per side, leaving 96 px between the margins.
        val margin = (screenWidth - padding) / 2
        ViewUtils.setHorizontalMargin(view, margin)
    }
}
