// Stand-in for BaseRecyclerViewAdapterHelper's BaseMultiTypeDelegate: maps each item to a view type
// and each view type to an item layout.
package com.chad.library.adapter.base.delegate

import android.util.SparseIntArray
import androidx.annotation.LayoutRes

abstract class BaseMultiTypeDelegate<T> {

    /** View type -> layout resource (the obfuscated name callers use). */
    @JvmField
    val a = SparseIntArray()

    /** Real name of [a]. */
    val layouts: SparseIntArray get() = a

    /** The view type of the item at [position] in [data]. */
    abstract fun getItemType(data: List<T>, position: Int): Int

    fun addItemType(type: Int, @LayoutRes layoutResId: Int): BaseMultiTypeDelegate<T> {
        a.put(type, layoutResId)
        return this
    }

    /** The layout registered for [viewType]; throws when none was registered. */
    fun getLayoutId(viewType: Int): Int {
        val layoutResId = a.get(viewType, 0)
        require(layoutResId != 0) { "No layout registered for view type $viewType" }
        return layoutResId
    }
}
