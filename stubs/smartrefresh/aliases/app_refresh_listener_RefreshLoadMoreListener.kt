// Stand-in for SmartRefreshLayout's OnRefreshLoadMoreListener under the name the recovery gave it in package app.refresh.listener.
package app.refresh.listener

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

typealias RefreshLoadMoreListener = OnRefreshLoadMoreListener
