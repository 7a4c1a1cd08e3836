package anim

import android.animation.ValueAnimator
import android.widget.ProgressBar
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.question.activity.QuestionBankBreakThroughActivity2

/** Moves the question break-through's progress bar along with an Int animator. */
class ProgressAnimationListener(private val activity: QuestionBankBreakThroughActivity2) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        activity.findViewById<ProgressBar>(R.id.pb_progress).progress = animation.animatedValue as Int
    }
}
