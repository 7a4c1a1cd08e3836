// Stand-in for SmartRefreshLayout's RefreshLayout under the name the recovery gave it in package refreshui.
package refreshui

import com.scwang.smart.refresh.layout.api.RefreshLayout

typealias RefreshView = RefreshLayout
