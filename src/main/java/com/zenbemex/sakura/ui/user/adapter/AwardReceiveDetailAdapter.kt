/*
 * Binds each award-detail row from its map: the "content" value fills tv_award_content, and the
 * "icon" value is handed to ImageLoader for item_icon, with img_4 given both as load's third
 * argument and as the error image.
 */
package com.zenbemex.sakura.ui.user.adapter

import android.content.Context
import android.widget.ImageView
import app.util.getTypedValue
import app.view2.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R

class AwardReceiveDetailAdapter(
    data: MutableList<MutableMap<String, Any?>>
) :
    BaseQuickAdapter<MutableMap<String, Any?>, BaseViewHolder>(
        R.layout.item_layout_award_receive_detail,
        data
    ) {
    override fun convert(holder: BaseViewHolder, item: MutableMap<String, Any?>) {
        holder.setText(
            R.id.tv_award_content,
            getTypedValue(item, "content", "")
        )
        val itemContext: Context? = context
        val icon: String? = getTypedValue(
            map = item,
            key = "icon",
            def = "",
        )
        val itemIcon: ImageView? = holder.getView<ImageView>(R.id.item_icon)
        // The image is loaded only when the context, the icon view and the icon value are all
        // non-null, and the icon string is used as it is, with no base prepended.
        if (itemContext != null && itemIcon != null && icon != null) {
            ImageLoader.load(itemContext, icon, R.drawable.img_4)
                .error(R.drawable.img_4)
                .into(itemIcon)
        }
    }

}
