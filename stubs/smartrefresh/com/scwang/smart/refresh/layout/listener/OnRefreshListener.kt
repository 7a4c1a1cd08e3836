// Stand-in for SmartRefreshLayout's OnRefreshListener: called when a refresh is triggered.
package com.scwang.smart.refresh.layout.listener

import com.scwang.smart.refresh.layout.api.RefreshLayout

interface OnRefreshListener {
    fun onRefresh(refreshLayout: RefreshLayout)
}
