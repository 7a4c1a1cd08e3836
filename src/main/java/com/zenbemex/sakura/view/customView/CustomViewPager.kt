/*
 * A ViewPager whose swiping is off until setPagingEnabled(true) is called.
 */
package com.zenbemex.sakura.view.customView

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet?) :
    ViewPager(context, attrs) {
    private var pagingEnabled = false
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // While disabled, touches are neither intercepted nor handled, so they pass to children
        // and parents. Paging from code still works.
        return if (pagingEnabled) {
            super.onInterceptTouchEvent(event)
        } else false
    }
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (pagingEnabled) {
            super.onTouchEvent(event)
        } else false
    }
    fun setPagingEnabled(pagingEnabled: Boolean) {
        this.pagingEnabled = pagingEnabled
    }
}
