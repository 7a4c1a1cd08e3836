// Stand-in for SmartRefreshLayout's SimpleMultiListener: a refresh/load-more listener whose callbacks
// do nothing until a subclass overrides them.
package com.scwang.smart.refresh.layout.simple

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

open class SimpleMultiListener : OnRefreshLoadMoreListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {}

    override fun onLoadMore(refreshLayout: RefreshLayout) {}
}
