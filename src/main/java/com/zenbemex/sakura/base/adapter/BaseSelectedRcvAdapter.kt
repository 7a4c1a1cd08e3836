/*
 * Base for quick-adapter lists whose rows are string-keyed maps and can show a selection marker in
 * edit mode. The arrow in each new row is tinted once when the row is created. Every bind then
 * shows or hides the marker according to editMode and marks it selected from the row's isCheck
 * entry.
 */
package com.zenbemex.sakura.base.adapter

import android.view.View
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import screen.ScreenUtils
import app.util.getTypedValue
import app.view2.ViewUtils

abstract class BaseSelectedRcvAdapter(
    @LayoutRes layoutResId: Int, data: MutableList<MutableMap<String, Any?>>,
    var editMode: Boolean
) : BaseQuickAdapter<Map<String, Any?>, BaseViewHolder>(
    layoutResId,
    data as MutableList<Map<String, Any?>>
) {

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
        // Layouts without an ivArrow view get no tint, because getViewOrNull gives null for them.
        val tintView = viewHolder.getViewOrNull<View>(R.id.ivArrow)
        if (tintView != null) {
            ViewUtils.setTint(tintView, ScreenUtils.getTintColor())
        }
    }

    override fun convert(holder: BaseViewHolder, item: Map<String, Any?>) {
        // Flipping editMode shows on screen only after rows are bound again.
        holder.setGone(R.id.containerSelected, !editMode)
        val containerSelected = holder.getViewOrNull<View>(R.id.containerSelected)
        containerSelected?.isSelected = getTypedValue(item, "isCheck", false)
    }
}
