/*
 * Builds one 300 ms linear alpha animation that takes the target view from startAlpha to fully
 * opaque, returned as a one-element array for AnimatorFactory callers.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class FadeInAnimator @JvmOverloads constructor(@JvmField val startAlpha: Float = 0f) : AnimatorFactory {
    override fun createAnimators(target: View): Array<Animator> {
        val fade = ObjectAnimator.ofFloat(target, "alpha", startAlpha, 1f).apply {
            duration = 300

            interpolator = LinearInterpolator()
        }
        return arrayOf(fade)
    }
}
