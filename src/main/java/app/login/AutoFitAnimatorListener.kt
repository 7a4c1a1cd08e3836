/*
 * Animator listener that, when an animation ends, sets a TextView's minimum and maximum line
 * counts to the values given at construction. AutoFitText uses it to apply the target line limit
 * once a height animation finishes.
 */
package app.login

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView

class AutoFitAnimatorListener(
    _textView: TextView,
    _minLines: Int,
    _maxLines: Int
) :
    AnimatorListenerAdapter() {
    private val textView: TextView = _textView
    private val minLines: Int = _minLines
    private val maxLines: Int = _maxLines

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        textView.minLines = minLines
        textView.maxLines = maxLines
    }

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
    }
}
