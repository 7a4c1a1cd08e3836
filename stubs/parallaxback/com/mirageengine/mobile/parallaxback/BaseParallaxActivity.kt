// Stand-in for parallaxback's BaseParallaxActivity: an AppCompatActivity that can be swiped back.
// A drag that starts at the left edge moves the screen's content with the finger; released past
// a third of the width it finishes the activity, otherwise the content slides back. Taps at the
// edge still reach the views.
package com.mirageengine.mobile.parallaxback

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.app.AppCompatActivity

abstract class BaseParallaxActivity : AppCompatActivity() {
    private var edgeDown = false
    private var dragging = false
    private var downX = 0f
    private var swipeBackEnabled = true

    /** Turns the swipe back on or off (on by default). */
    fun setSwipeBackEnable(enable: Boolean) {
        swipeBackEnabled = enable
    }

    private val content: View? get() = findViewById(android.R.id.content)

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                edgeDown = swipeBackEnabled && event.x < EDGE_DP * resources.displayMetrics.density
                dragging = false
                downX = event.x
            }
            MotionEvent.ACTION_MOVE -> if (edgeDown) {
                val dx = event.x - downX
                if (!dragging && dx > ViewConfiguration.get(this).scaledTouchSlop) {
                    dragging = true
                    // The views lose this gesture.
                    val cancel = MotionEvent.obtain(event).apply { action = MotionEvent.ACTION_CANCEL }
                    super.dispatchTouchEvent(cancel)
                    cancel.recycle()
                }
                if (dragging) {
                    content?.translationX = dx.coerceAtLeast(0f)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                edgeDown = false
                val view = content ?: return true
                if (view.translationX > view.width / 3f) {
                    finish()
                    overridePendingTransition(0, 0)
                } else {
                    view.animate().translationX(0f).start()
                }
                return true
            }
        }
        return super.dispatchTouchEvent(event)
    }

    private companion object {
        /** Width of the left edge where a swipe back can start. */
        const val EDGE_DP = 20
    }
}
