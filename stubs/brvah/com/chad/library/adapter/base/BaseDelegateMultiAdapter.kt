// Stand-in for BaseRecyclerViewAdapterHelper's BaseDelegateMultiAdapter, under the real and the
// obfuscated names the app calls: a BaseQuickAdapter whose view types and item layouts come from a
// BaseMultiTypeDelegate.
package com.chad.library.adapter.base

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseDelegateMultiAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    data: List<T>? = null
) : BaseQuickAdapter<T, VH>(0, data) {

    /** The delegate (obfuscated field name). */
    @JvmField
    var m: BaseMultiTypeDelegate<T>? = null

    /** Real name of [m], for Kotlin property access. */
    @get:JvmName("multiTypeDelegate")
    val multiTypeDelegate: BaseMultiTypeDelegate<T>? get() = m

    fun getMultiTypeDelegate(): BaseMultiTypeDelegate<T>? = m

    fun setMultiTypeDelegate(multiTypeDelegate: BaseMultiTypeDelegate<T>) {
        m = multiTypeDelegate
    }

    /** Obfuscated name of setMultiTypeDelegate. */
    fun v(multiTypeDelegate: BaseMultiTypeDelegate<T>) = setMultiTypeDelegate(multiTypeDelegate)

    private fun delegate(): BaseMultiTypeDelegate<T> =
        checkNotNull(m) { "Please set the delegate with setMultiTypeDelegate() first" }

    override fun getDefItemViewType(position: Int): Int = delegate().getItemType(data, position)

    override fun getLayoutIdForType(viewType: Int): Int = delegate().getLayoutId(viewType)
}
