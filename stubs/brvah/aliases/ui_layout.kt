// Stand-in for BaseRecyclerViewAdapterHelper's BaseMultiTypeDelegate under its obfuscated name
// ui.layout.a_2, whose subclasses override getItemType under the obfuscated name `a`.
package ui.layout

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate

abstract class a_2<T> : BaseMultiTypeDelegate<T>() {
    abstract fun a(data: List<T>, position: Int): Int

    override fun getItemType(data: List<T>, position: Int): Int = a(data, position)
}
