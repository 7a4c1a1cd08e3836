package animation

import android.animation.Animator
import android.view.View

/** Builds the animators that play on a view when it appears (an item's entrance animation). */
interface AnimatorFactory {
    fun createAnimators(target: View): Array<Animator>
}
