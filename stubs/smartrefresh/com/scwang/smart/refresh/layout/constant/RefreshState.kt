// Stand-in for SmartRefreshLayout's RefreshState: the states the layout reports (field `D0`).
package com.scwang.smart.refresh.layout.constant

enum class RefreshState {
    /** Idle. */
    None,
    /** A refresh was triggered and not finished yet. */
    Refreshing,
    /** A load-more was triggered and not finished yet. */
    Loading
}
