/*
 * Lays out RecyclerView items in a fixed four-column grid and always reports auto-measure as
 * enabled.
 */
package com.zenbemex.sakura.view.dialog

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * 固定4列并开启自动测量的GridLayoutManager
 */
class AutoMeasureGridLayoutManager(context: Context) : GridLayoutManager(context, 4) {
    override fun isAutoMeasureEnabled(): Boolean {
        return true
    }
}
