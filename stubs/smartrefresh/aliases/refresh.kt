// Stand-in for SmartRefreshLayout's listener types under the names the recovery gave them in
// package refresh (which otherwise holds the app's copy of tkrefreshlayout's listener files).
package refresh

import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

typealias OnRefreshCallback = OnRefreshListener
typealias RefreshCallback = OnRefreshListener
typealias RefreshLoadMoreListener = OnRefreshLoadMoreListener
