/*
 * Lists system portraits from maps that hold a name and an image path, titling each row and
 * loading its image into iv_image with default_head as the fallback.
 */
package com.zenbemex.sakura.ui.user.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuikit.tuichat.R
import app.view2.ImageLoader as ImageUtil
import app.util.getTypedValue as getString
import app.text.StringUtils as UrlUtils

/**
 * If no list is passed, the base adapter starts with its own empty data.
 */
class SystemPortraitRcvAdapter(list: MutableList<Map<String,Any?>>? = null) : BaseQuickAdapter<Map<String, Any?>, BaseViewHolder>(
    com.zenbemex.sakura.R.layout.item_system_portrait,list
) {
    override fun convert(holder: BaseViewHolder, item: Map<String, Any?>) {
        holder.setText(R.id.tv_title,item.getString("name", ""))
        val path=item.getString("path","")
        val url = UrlUtils.joinUrl("https://media.app-host.example", path)
        val img= holder.getView<ImageView>(com.zenbemex.sakura.R.id.iv_image)
        // The image is loaded only when the context, the view and the joined URL are all non-null;
        // otherwise the row keeps whatever image it showed before.
        if (context != null && img != null && url != null) {
            ImageUtil.load(context, url, com.zenbemex.sakura.R.mipmap.default_head)
                .i(com.zenbemex.sakura.R.mipmap.default_head)
                .into(img)
        }
    }
}
