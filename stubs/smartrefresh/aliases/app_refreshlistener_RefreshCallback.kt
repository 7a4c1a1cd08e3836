// Stand-in for SmartRefreshLayout's OnRefreshListener under the name the recovery gave it in package app.refreshlistener.
package app.refreshlistener

import com.scwang.smart.refresh.layout.listener.OnRefreshListener

typealias RefreshCallback = OnRefreshListener
