/*
 * Shows exchangeable items in a two-column grid. "itemName" and "itemDesc" go to the text views,
 * and "itemIcon" is joined onto a fixed image base by UrlBuilder.join before ImageLoader draws it,
 * with img_4 used as load's third argument and as the error image.
 */
package com.zenbemex.sakura.ui.user.adapter

import android.content.Context
import android.widget.ImageView
import app.common.ScreenUtils
import app.text.StringUtils as UrlBuilder
import app.util.getTypedValue
import app.view2.AppUtils
import app.view2.ImageLoader
import app.view2.setItemWidth
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R

class SakuraCoinExchangeListAdapter(
    data: MutableList<MutableMap<String, Any?>>,
) : BaseQuickAdapter<MutableMap<String, Any?>, BaseViewHolder>(R.layout.item_layout_sakura_coin_exchange_list, data) {
    override fun convert(holder: BaseViewHolder, item: MutableMap<String, Any?>) {

        holder.setText(
            R.id.tv_title,
            getTypedValue(item, "itemName", "")
        ).setText(
            R.id.tv_content,
            getTypedValue(item, "itemDesc", "")
        )
        val itemContext: Context? = context
        val iconUrl: String? = UrlBuilder.join(
            "https://images.example",
            getTypedValue(item, "itemIcon", "")
        )
        val itemIcon: ImageView? = holder.getViewOrNull<ImageView>(R.id.item_icon)
        // The image is loaded only when the context, the optional item_icon view and the joined
        // URL are all non-null. Because getViewOrNull is used, a layout without the icon binds
        // without failing.
        if (itemContext != null && itemIcon != null && iconUrl != null) {
            ImageLoader.load(itemContext, iconUrl, R.drawable.img_4)
                .error(R.drawable.img_4)
                .into(itemIcon)
        }

    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
        // The width is set once per holder: display width minus the dp_10 dimension, halved with
        // integer division, e.g. (1080 - 30) / 2 = 525 px.
        viewHolder.itemView.setItemWidth(
            (
                    ScreenUtils.displayWidth()-
                            AppUtils.getDimensionPixelSize(context, R.dimen.dp_10
                            )
                    )/ 2
            )
    }
}
