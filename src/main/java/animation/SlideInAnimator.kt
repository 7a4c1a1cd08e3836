/*
 * Builds one 400 ms decelerating translationX animation that starts the view a full root-view
 * width to the left and slides it back to its laid-out position.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideInAnimator : AnimatorFactory {
    override fun createAnimators(target: View): Array<Animator> {
        // Read when the animator is created; before layout the root width is 0, so the slide has
        // no travel.
        val rootWidth = target.rootView.width.toFloat()
        val slide = ObjectAnimator.ofFloat(target, "translationX", -rootWidth, 0f).apply {
            duration = 400

            interpolator = DecelerateInterpolator(1.8f)
        }
        return arrayOf(slide)
    }
}
