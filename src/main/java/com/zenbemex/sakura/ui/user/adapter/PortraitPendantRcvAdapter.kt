/*
 * Binds nothing per item; its only work is sizing each new holder's fl_image.
 */
package com.zenbemex.sakura.ui.user.adapter

import android.widget.FrameLayout
import app.common.ScreenUtils
import app.view2.AppUtils
import app.view2.setWidth
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R

class PortraitPendantRcvAdapter protected constructor(): BaseQuickAdapter<MutableMap<String, Any?>, BaseViewHolder>(
    layoutResId = 0,
    data = null,
)  {
    override fun convert(
        holder: BaseViewHolder,
        item: MutableMap<String, Any?>,
    ) {
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
        (viewHolder.getViewOrNull<FrameLayout>(R.id.fl_image))?.let {
            // A layout without fl_image is skipped. Otherwise the width is the screen width minus
            // the dp_12 dimension, split three ways with integer division: a 1080 px screen and a
            // 30 px dimension give 1050 / 3 = 350 px.
            it.setWidth((ScreenUtils.screenWidth() - AppUtils.getDimensionPixelSize(context, R.dimen.dp_12)) / 3)
        }
    }
}
