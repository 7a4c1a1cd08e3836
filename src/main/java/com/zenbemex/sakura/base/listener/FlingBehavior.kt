/*
 * Custom AppBarLayout behavior that changes nested flings. onNestedPreScroll records the direction
 * of the last drag in scrollingDown. onNestedFling uses that flag to correct the sign of the fling
 * velocity. For negative flings it finds a RecyclerView target, searching inside a container
 * target if needed, and derives the consumed flag from how far the list has scrolled. The adjusted
 * values are then passed to the default behavior.
 */
package com.zenbemex.sakura.base.listener

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

class FlingBehavior @JvmOverloads constructor(context: Context?=null, attributeSet: AttributeSet?=null) : AppBarLayout.Behavior(context, attributeSet) {
    /**
     * True when the last pre-scroll had a positive dy.
     */
    private var scrollingDown = false

    /**
     * Depth-first search in child order; returns the first RecyclerView found, including nested
     * ones.
     */
    private fun findRecyclerView(viewGroup: ViewGroup): RecyclerView? {
        for (i in 0 until viewGroup.childCount) {
            val childAt = viewGroup.getChildAt(i)
            if (childAt is RecyclerView) {
                return childAt
            }
            if (childAt is ViewGroup) {
                val found = findRecyclerView(childAt)
                if (found != null) {
                    return found
                }
            }
        }
        return null
    }

    override fun onNestedFling(coordinatorLayout: CoordinatorLayout, appBarLayout: AppBarLayout, target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        var velocityY = velocityY
        var target = target
        // Forces the sign to match the last drag, e.g. velocityY 800 after a drag with dy < 0
        // becomes -800.
        if (velocityY > 0.0f && !scrollingDown || velocityY < 0.0f && scrollingDown) {
            velocityY *= -1
        }
        // For a target that is not a RecyclerView, this cast requires the target to be a
        // ViewGroup.
        val findRecyclerView = if ((target !is RecyclerView) && velocityY < 0.0f) findRecyclerView(target as ViewGroup) else null
        if (findRecyclerView != null) {
            target = findRecyclerView
        }
        var consumed = consumed
        if (target is RecyclerView && velocityY < 0.0f) {
            val recyclerView = target as RecyclerView
            // Counts as consumed once the first attached child is past adapter position 3, e.g.
            // position 5 gives true and position 2 gives false.
            consumed = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) > 3
        }
        return super.onNestedFling(coordinatorLayout, appBarLayout, target, velocityX, velocityY, consumed)
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, appBarLayout: AppBarLayout, target: View, dx: Int, dy: Int, consumed: IntArray) {
        super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dx, dy, consumed)
        // Recorded after the default pre-scroll runs, so the next fling sees the direction of this
        // drag.
        scrollingDown = dy > 0
    }
}
