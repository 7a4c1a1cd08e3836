/*
 * Links the refresh and load-more gestures to MyWrongQuestionLogListFragment: a refresh resets
 * pageIndex to 1 and a load-more increments it, and each then calls requestList with
 * LoadStatus.REFRESH after the index changes.
 */
package app.ui.listener3

import app.refresh.api.RefreshEvent
import app.refresh.listener.RefreshLoadMoreListener
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.user.fragment.MyWrongQuestionLogListFragment

class WrongQuestionLogRefreshListener(val fragment: MyWrongQuestionLogListFragment) : RefreshLoadMoreListener {

    override fun onRefresh(refreshLayout: RefreshEvent) {
        fragment.pageIndex = 1
        fragment.requestList(LoadStatus.REFRESH)
    }

    override fun onLoadMore(refreshLayout: RefreshEvent) {
        fragment.pageIndex += 1
        fragment.requestList(LoadStatus.REFRESH)
    }
}
