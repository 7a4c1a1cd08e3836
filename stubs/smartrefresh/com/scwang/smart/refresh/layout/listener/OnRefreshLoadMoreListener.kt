// Stand-in for SmartRefreshLayout's OnRefreshLoadMoreListener: both refresh and load-more callbacks.
package com.scwang.smart.refresh.layout.listener

interface OnRefreshLoadMoreListener : OnRefreshListener, OnLoadMoreListener
