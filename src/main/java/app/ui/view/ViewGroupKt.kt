/*
 * Inflation uses this group only to resolve layout parameters; the caller must add the returned
 * view.
 */
package app.ui.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * @description 加载条目布局，不附加到当前ViewGroup
 */
fun ViewGroup.getItemView(@LayoutRes layoutResId: Int): View {
    return LayoutInflater.from(context).inflate(layoutResId, this, false)
}
