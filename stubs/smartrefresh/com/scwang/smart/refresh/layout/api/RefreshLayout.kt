// Stand-in for SmartRefreshLayout's RefreshLayout interface: the layout handed to the refresh and
// load-more listeners (callers cast it to SmartRefreshLayout when they need more).
package com.scwang.smart.refresh.layout.api

interface RefreshLayout
