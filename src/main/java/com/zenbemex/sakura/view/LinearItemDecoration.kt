/*
 * Adds spacing around each item of a RecyclerView driven by a LinearLayoutManager. In vertical
 * orientation, each item gets left and right spacing for the included side edges. Each item also
 * gets spacing below it, with the last item's bottom following the bottom edge flag. Only the
 * first item gets top spacing, and only when the top edge is included. Horizontal orientation
 * mirrors this with the axes swapped. The spacing and edge flags are mutable fields read on every
 * getItemOffsets call.
 */
package com.zenbemex.sakura.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import screen.DimenUtils

class LinearItemDecoration : RecyclerView.ItemDecoration {

    var spacing = 0

    var includeTopEdge = false
    var includeLeftEdge = false
    var includeBottomEdge = false
    var includeRightEdge = false

    /**
     * Compared only with RecyclerView.VERTICAL; any other value is handled as horizontal.
     */
    var orientation = RecyclerView.VERTICAL

    /** All four edges at once, as [setIncludeEdge]. */
    var includeEdge: Boolean
        get() = includeTopEdge && includeBottomEdge && includeLeftEdge && includeRightEdge
        @JvmName("putIncludeEdge") set(value) { setIncludeEdge(value) }

    constructor() : this(spacing = DimenUtils.dp(8f))

    constructor(spacing: Int) {
        this.spacing = spacing
    }

    constructor(gravity: Int, spacing: Int) {
        orientation = gravity
        this.spacing = spacing
    }

    fun setIncludeEdge(includeEdge: Boolean): LinearItemDecoration {
        includeTopEdge = includeEdge
        includeBottomEdge = includeEdge
        includeRightEdge = includeEdge
        includeLeftEdge = includeEdge
        return this
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        check(parent.layoutManager is LinearLayoutManager) { "The RecyclerView.LayoutManager is not LinearLayoutManager." }

        val params = view.layoutParams as RecyclerView.LayoutParams
        val adapterPosition = params.viewLayoutPosition
        val adapter = parent.adapter ?: return
        val itemCount = adapter.itemCount

        // Vertical: every item may take left spacing; horizontal: only position 0.
        var isFirst = orientation == RecyclerView.VERTICAL || adapterPosition == 0
        // Reduces to horizontal or position 0, the items that may take top spacing.
        var isNotFirst = !(orientation == RecyclerView.VERTICAL && adapterPosition != 0)
        val isLast = orientation == RecyclerView.VERTICAL || adapterPosition + 1 == itemCount
        // True when horizontal or on the last item, where the bottom is an outer edge governed by
        // includeBottomEdge.
        val isNotLast = !(orientation == RecyclerView.VERTICAL && adapterPosition + 1 != itemCount)
        isFirst = isFirst && includeLeftEdge
        isNotFirst = isNotFirst && includeTopEdge
        // Right spacing only applies when the right edge is included
        val showRight = isLast && includeRightEdge

        if (isNotLast) {
            // Reached by the final item in either orientation; right and bottom both follow their
            // edge flags.
            if (isLast) {
                outRect[if (isFirst) spacing else 0, if (isNotFirst) spacing else 0, if (showRight) spacing else 0] =
                    if (includeBottomEdge) spacing else 0
            } else {
                // Horizontal and not last: right spacing separates this item from the next.
                outRect[if (isFirst) spacing else 0, if (isNotFirst) spacing else 0, spacing] =
                    if (includeBottomEdge) spacing else 0
            }
        } else {
            // Vertical and not last: spacing below separates this item from the next, and the
            // right side follows includeRightEdge.
            if (isLast) {
                outRect[if (isFirst) spacing else 0, if (isNotFirst) spacing else 0, if (showRight) spacing else 0] =
                    spacing
            } else {
                outRect[if (isFirst) spacing else 0, if (isNotFirst) spacing else 0, spacing] =
                    spacing
            }
        }
    }
}
