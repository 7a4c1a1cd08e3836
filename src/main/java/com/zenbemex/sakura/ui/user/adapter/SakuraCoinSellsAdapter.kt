/*
 * Lists coin packages for purchase with a single highlighted choice. Each row shows
 * "sakuraCoinSellName", a "price" float formatted as "¥ %.2f元", and an icon whose "iconPath" is
 * joined onto a fixed base. view_select is selected only on the row whose adapter position equals
 * selectedPosition.
 */
package com.zenbemex.sakura.ui.user.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.text.StringUtils as UrlBuilder
import app.util.getTypedValue
import app.view2.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import java.util.Locale

class SakuraCoinSellsAdapter(
    data: MutableList<MutableMap<String, Any?>>,
) : BaseQuickAdapter<MutableMap<String, Any?>, BaseViewHolder>(R.layout.item_layout_sakura_coin_sells, data) {

    /**
     * Starts at 0, so the first row is highlighted. Assigning this field redraws nothing, so the
     * caller must rebind the old and new rows for the highlight to move.
     */
    var selectedPosition: Int = 0
    override fun convert(holder: BaseViewHolder, item: MutableMap<String, Any?>) {
        // A price of 6f renders as "¥ 6.00元".
        holder.setText(
            R.id.tv_coin_name,
            getTypedValue(item, "sakuraCoinSellName", "")
        ).setText(
            R.id.tv_coin_price,
            String.format(
                Locale.CHINESE,
                "¥ %.2f元",
                getTypedValue(
                    map = item,
                    key = "price",
                    def = 0f,
                ) as Float
            )
        )
        val itemContext: Context? = context
        val iconUrl: String? = UrlBuilder.join(
            "https://images.example",
            getTypedValue(item, "iconPath", "")
        )
        val ivImage: ImageView? = holder.getViewOrNull<ImageView>(R.id.iv_img_01)
        if (itemContext != null && ivImage != null && iconUrl != null) {
            ImageLoader.load(itemContext, iconUrl, R.drawable.img_4)
                .error(R.drawable.img_4)
                .into(ivImage)
        }
        holder.getViewOrNull<View>(
            R.id.view_select
        )?.let {
            it.isSelected = holder.adapterPosition == selectedPosition
        }
    }
}
