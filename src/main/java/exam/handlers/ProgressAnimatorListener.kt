/*
 * Copies each animation frame's value into the pb_progress bar of one of two breakthrough
 * activities. The public constructors set kind and target together, so the casts in
 * onAnimationUpdate always match the stored target.
 */
package exam.handlers

import android.animation.ValueAnimator
import android.widget.ProgressBar
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.activity.QuestionBankBreakThroughActivity
import com.zenbemex.sakura.ui.question.activity.QuestionBankBreakThroughActivity2

// kind 0 drives QuestionBankBreakThroughActivity's progress bar, any other kind QuestionBankBreakThroughActivity2's
internal class ProgressAnimatorListener private constructor(private val kind: Int, private val target: Any) : ValueAnimator.AnimatorUpdateListener {
    constructor(b: QuestionBankBreakThroughActivity) : this(0, b)
    constructor(b: QuestionBankBreakThroughActivity2) : this(1, b)

    /**
     * animatedValue is cast to Int, so the animator must produce Int values, as
     * ValueAnimator.ofInt does. A float animator would throw ClassCastException here. The bar is
     * looked up by id on every frame.
     */
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> (target as QuestionBankBreakThroughActivity).findViewById<ProgressBar>(R.id.pb_progress).progress = animator.animatedValue as Int
            else -> (target as QuestionBankBreakThroughActivity2).findViewById<ProgressBar>(R.id.pb_progress).progress = animator.animatedValue as Int
        }
    }
}
