// Stand-in for SmartRefreshLayout's RefreshLayout interface under its obfuscated name p6.f_2 and the
// name the recovery gave it (p6.RefreshEvent).
package p6

import com.scwang.smart.refresh.layout.api.RefreshLayout

typealias f_2 = RefreshLayout
typealias RefreshEvent = RefreshLayout
