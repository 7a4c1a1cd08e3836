/*
 * Binds each offline-resource map to a list row showing the title, the description and a bracketed
 * version number, plus a download button whose label and background follow the row's state. The
 * button's state is chosen in order: an updated item gets a selected button with a fixed drawable.
 * Otherwise the button reads as downloading with its progress, then as update if the resource
 * already exists, and as download if not.
 */
package com.zenbemex.sakura.ui.garveFen.adapter

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.view.customView.RTextView

import app.util.getTypedValue

import java.util.Locale

class GarveFenListAdapter(data: MutableList<MutableMap<String, Any?>>) :
    BaseQuickAdapter<MutableMap<String, Any?>, BaseViewHolder>(R.layout.item_resource_offline, data) {
    override fun e(holder: BaseViewHolder, item: MutableMap<String, Any?>) {
        holder.setText(R.id.tv_title,item.getTypedValue("resourceName", ""))
        holder.setText(
            R.id.tv_desc,
            item.getTypedValue("versionContent", "")
        )
        // The version number goes through %d, so the value must be an integer. For example,
        // resourceVersion 3 renders as "（3）", and a missing key falls back to 1, giving "（1）".
        holder.setText(
            R.id.tv_version,
            String.format(
                Locale.CANADA,
                "（%d）",
                item.getTypedValue("resourceVersion", 1)
            )
        )
        val isUpdate = item.getTypedValue("isUpdate", false)
        val tvDownload = holder.getViewOrNull<RTextView>(R.id.tv_download)
        if (isUpdate) {
            tvDownload?.setSelected(true)
            tvDownload?.setText("已更新")
            tvDownload?.apply {
                var disableSelectDrawable: Drawable? =
                    ContextCompat.getDrawable(MyApplication.appContext, R.drawable.shape_bg_white_sray_bar)
                

                // If the drawable cannot be loaded, an empty ColorDrawable takes its place, so
                // both the selected and normal states get a non-null background.
                if (disableSelectDrawable == null) {
                    disableSelectDrawable = ColorDrawable()
                }
                selectedDrawable = disableSelectDrawable
                this.normalDrawable =disableSelectDrawable
                refresh()
            }
        } else {
            // Rows are recycled, so the drawables set by the updated branch must be cleared here.
            // Otherwise a holder that once showed an updated item would keep that background for
            // an item that is not updated.
            tvDownload?.apply {
                selectedDrawable = null
                normalDrawable = null
                refresh()
            }
            tvDownload?.setSelected(false)
            if (item.getTypedValue("isDownloadIng", false)) {
                // Progress is stored as a ready-made string such as "45%" and is appended as is.
                // It defaults to "0%" when the key is absent.
                val progress = item.getTypedValue("progress", "0%")
                tvDownload?.text = "下载中$progress"
            } else {
                val isExist = item.getTypedValue("isExist", false)
                tvDownload?.text = if (isExist) "更新" else "下载"
            }
        }
    }
}
