package com.zenbemex.sakura.base.listener

import androidx.recyclerview.widget.RecyclerView

/**
 * Tells [callback] which way a list is being scrolled: true when its content moves back toward
 * the top (the bars around it show again), false when it moves on down. Only a change of
 * direction is reported.
 */
class MyRcvScrollListener(private val callback: OnScrollCallback) : RecyclerView.OnScrollListener() {

    interface OnScrollCallback {
        fun onScroll(isUp: Boolean)
    }

    private var lastUp: Boolean? = null

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy == 0) return
        val up = dy < 0
        if (up != lastUp) {
            lastUp = up
            callback.onScroll(up)
        }
    }
}
