// Stand-in for SmartRefreshLayout's listeners under the obfuscated package r6: g_2 is
// OnRefreshLoadMoreListener with its methods named `a` (refresh) and `d` (load more); the other
// names are the ones the recovery gave the listener types.
package r6

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

interface g_2 : OnRefreshLoadMoreListener {
    fun a(refreshLayout: RefreshLayout)

    fun d(refreshLayout: RefreshLayout)

    override fun onRefresh(refreshLayout: RefreshLayout) = a(refreshLayout)

    override fun onLoadMore(refreshLayout: RefreshLayout) = d(refreshLayout)
}

typealias RefreshLoadMoreListener = OnRefreshLoadMoreListener
typealias ActionClickListener = OnRefreshListener
