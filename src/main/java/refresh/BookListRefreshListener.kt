package refresh

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.exam.activity.ListenBookListActivity

/** Pull-to-refresh on the listening book list: requests the list again. */
class BookListRefreshListener(private val activity: ListenBookListActivity) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        activity.requestBookList(LoadStatus.REFRESH)
    }
}
