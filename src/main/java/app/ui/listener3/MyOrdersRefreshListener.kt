/*
 * Links the refresh and load-more gestures to MyOrdersFragment: a refresh resets page to 1 and a
 * load-more increments it, and each then calls fetchOrders with LoadStatus.REFRESH after the page
 * changes.
 */
package app.ui.listener3

import app.refresh.api.RefreshEvent
import app.refresh.listener.RefreshLoadMoreListener
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.user.fragment.MyOrdersFragment

class MyOrdersRefreshListener(val fragment: MyOrdersFragment) : RefreshLoadMoreListener {

    override fun onRefresh(refreshLayout: RefreshEvent) {
        fragment.page = 1
        fragment.fetchOrders(LoadStatus.REFRESH)
    }

    override fun onLoadMore(refreshLayout: RefreshEvent) {
        fragment.page += 1
        fragment.fetchOrders(LoadStatus.REFRESH)
    }
}
