// Stand-in for blankj utilcode's ClickUtils.OnMultiClickListener (repackaged as z2.i_2): a click
// listener that fires b(view) on the n-th click in quick succession and a(view, count) before.
package z2

import android.os.SystemClock
import android.view.View

abstract class i_2(private val triggerClickCount: Int) : View.OnClickListener {
    private var lastClickTime = 0L
    private var clickCount = 0

    /** onTriggerClick: the trigger count was reached. */
    abstract fun b(view: View)

    /** onBeforeTriggerClick: [count] clicks so far. */
    abstract fun a(view: View, count: Int)

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        clickCount = if (now - lastClickTime < INTERVAL) clickCount + 1 else 1
        lastClickTime = now
        if (clickCount >= triggerClickCount) {
            clickCount = 0
            b(v)
        } else {
            a(v, clickCount)
        }
    }

    private companion object {
        /** Clicks closer than this count as one series (ms). */
        const val INTERVAL = 666L
    }
}
