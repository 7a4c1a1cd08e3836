// Stand-in for SmartRefreshLayout's OnRefreshLoadMoreListener under the name the recovery gave it in package refreshlistener.
package refreshlistener

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

typealias RefreshLoadListener = OnRefreshLoadMoreListener
