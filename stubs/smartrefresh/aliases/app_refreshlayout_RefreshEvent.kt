// Stand-in for SmartRefreshLayout's RefreshLayout under the name the recovery gave it in package app.refreshlayout.
package app.refreshlayout

import com.scwang.smart.refresh.layout.api.RefreshLayout

typealias RefreshEvent = RefreshLayout
