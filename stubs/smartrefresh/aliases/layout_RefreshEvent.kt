// Stand-in for SmartRefreshLayout's RefreshLayout under the name the recovery gave it in package layout.
package layout

import com.scwang.smart.refresh.layout.api.RefreshLayout

typealias RefreshEvent = RefreshLayout
