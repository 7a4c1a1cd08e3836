/*
 * Applies each animated Int value as the TextView's height, so the view resizes on every frame.
 */
package app.login

import android.animation.ValueAnimator
import android.widget.TextView

class TextViewHeightListener(_textView: TextView) : ValueAnimator.AnimatorUpdateListener {
    val textView = _textView

    override fun onAnimationUpdate(animator: ValueAnimator) {
        textView.height = animator.animatedValue as Int
    }
}
