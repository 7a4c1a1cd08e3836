/*
 * Shows exam modules as cards with a name, a coloured tv_bar strip, an icon loaded by Glide from
 * the item's icon URL, and an exam-time line. The card width is fixed once per holder in
 * onItemViewHolderCreated, from the screen width minus the padding on both sides. Because of that,
 * every card is the same width and convert never resizes anything.
 */
package com.zenbemex.sakura.ui.exam.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.dpToPx
import app.util.getTypedValue
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView
import com.blankj.utilcode.util.DeviceUtils as DeviceInfo
import z2.ScreenUtils as ScreenInfo
import app.view2.ViewUtils

class ExamModuleChooseAdapter(data: MutableList<Map<String, Any>>) :
    BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(R.layout.item_exam_module_choose, data) {

    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        holder.setText(R.id.tv_title, getTypedValue(item, "name", ""))
        // parseColor throws on a malformed colour string; "#FFE0EE" is passed as the default.
        holder.getViewOrNull<RTextView>(R.id.tv_bar)?.setFillColor(Color.parseColor(getTypedValue(item,"color","#FFE0EE")))
        val itemContext: Context? = context
        val iconUrl: String? = getTypedValue(item, "icon", "")
        val iconView = holder.getViewOrNull<ImageView>(R.id.iv_icon)
        // The checks skip only nulls, so an empty icon string is still handed to Glide.
        if (itemContext != null && iconView != null && iconUrl != null) {
            Glide.with(itemContext).load(iconUrl).into(iconView)
        }
        // toString lets a numeric time work as well as a string one. For example, time 45 yields
        // "考试时间：45分钟", and "30" is passed as the default.
        holder.getViewOrNull<TextView>(R.id.tv_long)?.text = "考试时间："+getTypedValue(item,"time","30").toString()+"分钟"
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        val rootLayout = viewHolder.itemView
        // Tablets show four modules per row, phones about three
        val width = if (DeviceInfo.isTablet()) {
            (ScreenInfo.getScreenWidth() - context.resources.getDimensionPixelSize(R.dimen.padding_vertical) * 2) / 4
        } else {
            ((ScreenInfo.getScreenWidth() - context.resources.getDimensionPixelSize(R.dimen.padding_vertical) * 2) * 0.3323f).toInt()
        }
        // For example, a 1080 px screen with a 32 px padding_vertical leaves 1016 px. A tablet
        // gets 1016 / 4 = 254, and a phone gets 1016 × 0.3323 ≈ 337.6, which toInt truncates to
        // 337.
        ViewUtils.setViewWidth(rootLayout, width)
        // The icon is given the full card width.
        rootLayout.findViewById<View>(R.id.iv_icon)?.let { ViewUtils.setViewWidth(it, width) }
    }
}
