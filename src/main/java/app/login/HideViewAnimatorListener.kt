/*
 * Hides a view once its animation ends; start, cancel and repeat do nothing.
 */
package app.login

import android.animation.Animator
import android.view.View

/**
 * 动画结束时隐藏 View
 */
class HideViewAnimatorListener(private val hideView: View) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        hideView.visibility = View.GONE
        // Full opacity is restored after a fade so the view is not invisible when next shown, and
        // tag is reset to false.
        hideView.alpha = 1f
        hideView.tag = false
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
