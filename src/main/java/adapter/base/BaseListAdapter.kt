/*
 * Generic adapter base: subclasses create and bind holders, while items and headers sit in lists
 * created without locking on first access.
 */
package adapter.base

import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseListAdapter<T, VH : BaseViewHolder> {
    val items: ArrayList<T> by lazy(LazyThreadSafetyMode.NONE) { ArrayList() }
    val headers: ArrayList<T> by lazy(LazyThreadSafetyMode.NONE) { ArrayList() }

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): VH
    abstract fun bindItem(holder: VH, item: T)
}
