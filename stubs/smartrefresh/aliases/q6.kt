// Stand-in for SmartRefreshLayout's RefreshState under its obfuscated name q6.b_2.
package q6

import com.scwang.smart.refresh.layout.constant.RefreshState

typealias b_2 = RefreshState
