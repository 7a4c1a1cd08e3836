/*
 * Computes spacing offsets for each child of a RecyclerView laid out by a GridLayoutManager, in
 * vertical or horizontal orientation. getItemOffsets reads each child's position, span size and
 * span index. It works out whether the child ends its line, sits in the first group or lies in the
 * last line, and sums the space one line must share out. It then hands these to
 * setVerticalGridOffsets or setHorizontalGridOffsets, which write the rect. The spacing and the
 * four edge flags are mutable fields read on every call, so changing them affects the next layout
 * pass.
 */
package com.zenbemex.sakura.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import screen.DimenUtils

class GridItemDecoration : RecyclerView.ItemDecoration {
    /**
     * Gap in pixels between neighbouring items, also used as the width of each included outer
     * edge.
     */
    var spacing = 0
    var includeTopEdge = false
    var includeLeftEdge = false
    var includeBottomEdge = false
    var includeRightEdge = false
    /**
     * Compared only against RecyclerView.VERTICAL; any other value takes the horizontal path in
     * getItemOffsets.
     */
    var orientation = RecyclerView.VERTICAL

    constructor() {
        spacing = DimenUtils.dp(8f)
    }

    constructor(spacing: Int) {
        this.spacing = spacing
    }

    constructor(gravity: Int, spacing: Int) {
        orientation = gravity
        this.spacing = spacing
    }

    /**
     * Sets all four edge flags to the same value and returns this so calls can be chained.
     */
    fun setIncludeEdge(includeEdge: Boolean): GridItemDecoration {
        includeTopEdge = includeEdge
        includeLeftEdge = includeEdge
        includeBottomEdge = includeEdge
        includeRightEdge = includeEdge
        return this
    }

    fun setHorizontalGridOffsets(
        outRect: Rect,
        spanCount: Int,
        spanSize: Int,
        spanIndex: Int,
        isLastInLine: Boolean,
        isLastLine: Boolean,
        isFirstInGroup: Boolean,
        availableSpace: Int
    ) {
        // Each item's share of the total cross-axis space; integer division drops any remainder.
        val singleSpaceSize = availableSpace / spanCount
        val left = if (isFirstInGroup) spacing else 0
        val right = if (isLastInLine && !includeRightEdge) 0 else spacing
        // The top shifts by (spacing - share) per span index, so one item's bottom plus the next
        // item's top in the same column adds up to spacing.
        val top = (spacing - singleSpaceSize) * spanIndex + (if (includeTopEdge) spacing else 0)
        // An item covering several spans gets the bottom that the last span it covers would get.
        val bottom = if (spanSize != 1) {
            singleSpaceSize - ((spacing - singleSpaceSize) * (spanIndex + spanSize - 1)
                    + (if (includeTopEdge) spacing else 0))
        } else {
            singleSpaceSize - top
        }
        // Indexed assignment calls Rect.set(left, top, right, bottom), so the value after = is the
        // bottom offset; the item in the last span gets spacing there only when the bottom edge is
        // included.
        outRect[left, top, right] = if (isLastLine) if (includeBottomEdge) spacing else 0 else bottom
    }

    fun setVerticalGridOffsets(
        outRect: Rect,
        spanCount: Int,
        spanSize: Int,
        spanIndex: Int,
        isLastLine: Boolean,
        isFirstInGroup: Boolean,
        availableSpace: Int,
        isLastInLine: Boolean
    ) {
        // An item spanning the whole row returns without writing any offset.
        if (spanCount == spanSize) {
            return
        }
        val singleSpaceSize = availableSpace / spanCount
        // Example: spanCount 3, spacing 10, both side edges gives availableSpace 40 and share 13.
        // Span 0 gets left 10 and right 3, span 1 gets left 7 and right 6, and span 2 gets left 4
        // and, as last in line, right 10. Each inner gap is 3+7 or 6+4 = 10.
        val left = (spacing - singleSpaceSize) * spanIndex + (if (includeLeftEdge) spacing else 0)
        val right = if (spanSize != 1) {
            singleSpaceSize - ((spacing - singleSpaceSize) * (spanIndex + spanSize - 1)
                    + (if (includeLeftEdge) spacing else 0))
        } else {
            singleSpaceSize - left
        }
        // Top spacing goes only to items flagged first in group; bottom spacing is dropped on the
        // last line unless the bottom edge is included.
        outRect[left, if (isFirstInGroup) spacing else 0, if (isLastInLine) if (includeRightEdge) spacing else 0 else right] =
            if (isLastLine && !includeBottomEdge) 0 else spacing
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        // check throws IllegalStateException for any other layout manager; without an adapter, no
        // offsets are set.
        check(layoutManager is GridLayoutManager) { "The RecyclerView.LayoutManager is not GridLayoutManager." }
        val adapter = parent.adapter ?: return
        val spanSizeLookup = layoutManager.spanSizeLookup
        val params = view.layoutParams as RecyclerView.LayoutParams
        val adapterPosition = params.viewLayoutPosition
        val itemCount = adapter.itemCount
        val spanCount = layoutManager.spanCount
        val spanSize = spanSizeLookup.getSpanSize(adapterPosition)
        val spanIndex = spanSizeLookup.getSpanIndex(adapterPosition, spanCount)
        val isLastInLine =
            if (orientation == RecyclerView.VERTICAL) spanSize + spanIndex == spanCount else (itemCount - adapterPosition) / (spanCount * 1.0f) <= 1
        val isLastLine =
            if (orientation == RecyclerView.VERTICAL) (itemCount - adapterPosition) / (spanCount * 1.0f) <= 1 else spanSize + spanIndex == spanCount
        if (orientation == RecyclerView.VERTICAL) {
            val spanCount1 = layoutManager.spanCount
            val spanSizeLookup1 = layoutManager.spanSizeLookup
            // Orientation is vertical here, so this holds for items in span group 0, the first
            // row.
            var isFirstInGroup =
                if (orientation == RecyclerView.VERTICAL) layoutManager.spanSizeLookup.getSpanGroupIndex(
                    adapterPosition,
                    spanCount1
                ) == 0 else spanSizeLookup1.getSpanIndex(adapterPosition, spanCount1) == 0
            // Top spacing on the first row is applied only when the top edge is included.
            isFirstInGroup = isFirstInGroup && includeTopEdge
            // Total space shared out across one row: gaps between spans plus any included edges
            if (includeLeftEdge && includeRightEdge) {
                // Both side edges: spanCount + 1 gaps, e.g. 40 for 3 spans of spacing 10.
                setVerticalGridOffsets(
                    outRect,
                    spanCount,
                    spanSize,
                    spanIndex,
                    isLastLine,
                    isFirstInGroup,
                    spacing + (spanCount - 1) * spacing + spacing,
                    isLastInLine
                )
            } else if (!includeLeftEdge && !includeRightEdge) {
                // No side edges: only the spanCount - 1 inner gaps.
                setVerticalGridOffsets(
                    outRect,
                    spanCount,
                    spanSize,
                    spanIndex,
                    isLastLine,
                    isFirstInGroup,
                    (spanCount - 1) * spacing,
                    isLastInLine
                )
            } else {
                // Exactly one side edge: spanCount gaps.
                setVerticalGridOffsets(
                    outRect,
                    spanCount,
                    spanSize,
                    spanIndex,
                    isLastLine,
                    isFirstInGroup,
                    (spanCount - 1) * spacing + spacing,
                    isLastInLine
                )
            }
        } else {
            val spanCount1 = layoutManager.spanCount
            val spanSizeLookup1 = layoutManager.spanSizeLookup
            // Orientation is horizontal here, so this holds for items in span group 0, the first
            // column.
            var isFirstInGroup =
                if (orientation == RecyclerView.VERTICAL) spanSizeLookup1.getSpanIndex(
                    adapterPosition,
                    spanCount1
                ) == 0 else spanSizeLookup1.getSpanGroupIndex(
                    adapterPosition,
                    spanCount1
                ) == 0
            // Left spacing on the first column is applied only when the left edge is included.
            isFirstInGroup = isFirstInGroup && includeLeftEdge
            // Same totals as the vertical branch, taken from the top and bottom edge flags
            // instead.
            if (includeTopEdge && includeBottomEdge) {
                setHorizontalGridOffsets(
                    outRect,
                    spanCount,
                    spanSize,
                    spanIndex,
                    isLastInLine,
                    isLastLine,
                    isFirstInGroup,
                    spacing + (spanCount - 1) * spacing + spacing
                )
            } else if (!includeTopEdge && !includeBottomEdge) {
                setHorizontalGridOffsets(
                    outRect,
                    spanCount,
                    spanSize,
                    spanIndex,
                    isLastInLine,
                    isLastLine,
                    isFirstInGroup,
                    (spanCount - 1) * spacing
                )
            } else {
                setHorizontalGridOffsets(
                    outRect,
                    spanCount,
                    spanSize,
                    spanIndex,
                    isLastInLine,
                    isLastLine,
                    isFirstInGroup,
                    (spanCount - 1) * spacing + spacing
                )
            }
        }
    }
}
