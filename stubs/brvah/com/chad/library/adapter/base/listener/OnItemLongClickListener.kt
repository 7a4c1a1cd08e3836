// Stand-in for BaseRecyclerViewAdapterHelper's OnItemLongClickListener: called when an item view is
// long-pressed; returns whether the long click was consumed.
package com.chad.library.adapter.base.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

fun interface OnItemLongClickListener {
    fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean
}
