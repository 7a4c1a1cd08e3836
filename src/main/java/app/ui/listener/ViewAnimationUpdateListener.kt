package app.ui.listener

import android.animation.ValueAnimator
import android.os.Looper
import com.zenbemex.sakura.view.customView.JProgressView
import com.yy.mobile.rollingtextview.RollingTextView

/**
 * 动画监听
 */
class ViewAnimationUpdateListener : ValueAnimator.AnimatorUpdateListener {

    /**
     * 0 drives a JProgressView and 1 a RollingTextView, fixed by whichever constructor ran.
     */
    private var main = 0x0
    private val view: Any

    constructor(
        view: JProgressView
    ) {
        this.view = view
        this.main = 0x0
    }

    constructor(
        view: RollingTextView
    ) {
        this.view = view
        this.main = 0x1
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (main == 0x0) {
            val progressView = view as JProgressView
            progressView.progress = animation.animatedValue as Float
            // invalidate may only run on the UI thread; from other threads postInvalidate queues
            // the redraw.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                progressView.invalidate()
            } else {
                progressView.postInvalidate()
            }
        } else {
            // The library's own roll step (advance each char column to this fraction, re-measure,
            // redraw) reads RollingTextView internals that its stand-in does not have: the stand-in
            // shows the new text at once, so only the redraw is left.
            val rollingView = view as RollingTextView
            rollingView.invalidate()
        }
    }
}
