// Stand-in for SmartRefreshLayout's RefreshLayout under the name the recovery gave it in package app.refresh.api.
package app.refresh.api

import com.scwang.smart.refresh.layout.api.RefreshLayout

typealias RefreshEvent = RefreshLayout
