package anim

import android.animation.ValueAnimator
import android.app.Activity
import android.widget.ProgressBar
import com.zenbemex.sakura.R

/** Moves a break-through screen's progress bar (pb_progress) along with an Int animator. */
class ProgressAnimationListener(private val activity: Activity) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        activity.findViewById<ProgressBar>(R.id.pb_progress).progress = animation.animatedValue as Int
    }
}
