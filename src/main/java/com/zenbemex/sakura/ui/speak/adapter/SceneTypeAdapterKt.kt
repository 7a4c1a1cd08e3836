/*
 * Binds scene items, each a map, into cards showing a rounded cover image and the scene name.
 * convert builds the image URL from the media host plus the iconPath entry and loads it with a
 * 20dp corner radius and a fallback drawable. The override of s queues ViewPostTask on the
 * holder's etLayout frame.
 */
package com.zenbemex.sakura.ui.speak.adapter

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import callbacks.ViewPostTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import app.view2.ImageLoader as ImageUtils
import j2.y_2
import l2.c_2
import s2.h
import app.view2.AppUtils

class SceneTypeAdapterKt : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_scene, null) {
    override fun s(viewHolder: BaseViewHolder, i: Int) {
        val item = viewHolder.getView<FrameLayout>(R.id.etLayout)
        item.post(ViewPostTask(item))
    }

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Each item must be a map, and anything else throws here; a missing iconPath or sceneType
        // falls back to empty, so the URL is just the host.
        val topic = item as Map<*, *>
        val context: Context? = j()
        val imageUrl = "https://media.demo.example" + (AppUtils.getMapValue(topic, "iconPath", "") as String?)
        val cornerRadius: Int = AppUtils.getDimenPx(j(), R.dimen.value_20dp)
        val imageView = holder.getView<ImageView>(R.id.topic_imageview)
        if (context != null && imageView != null && imageUrl != null) {
            val requestOptions = h.I(y_2(cornerRadius))
            ImageUtils.load(context, imageUrl, R.drawable.live_topics_events_hot_default).m(
                R.drawable.live_topics_events_hot_default
            ).c().a0(c_2.b()).J_2(requestOptions).Q(imageView)
        }
        holder.setText(R.id.topic_text, AppUtils.getMapValue(topic, "sceneType", "") as String?)
    }
}
