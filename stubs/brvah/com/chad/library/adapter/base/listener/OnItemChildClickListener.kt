// Stand-in for BaseRecyclerViewAdapterHelper's OnItemChildClickListener: called when a child view
// registered with addChildClickViewIds (`a(ids)`) is clicked.
package com.chad.library.adapter.base.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

fun interface OnItemChildClickListener {
    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
