// Stand-in for SmartRefreshLayout's SimpleMultiListener under the name the recovery gave it in package app.refresh.
package app.refresh

import com.scwang.smart.refresh.layout.simple.SimpleMultiListener

typealias RefreshListener = SimpleMultiListener
