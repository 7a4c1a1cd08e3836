// Stand-in for SmartRefreshLayout's OnLoadMoreListener: called when a load-more is triggered.
package com.scwang.smart.refresh.layout.listener

import com.scwang.smart.refresh.layout.api.RefreshLayout

interface OnLoadMoreListener {
    fun onLoadMore(refreshLayout: RefreshLayout)
}
