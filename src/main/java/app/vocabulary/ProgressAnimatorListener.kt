/*
 * Copies each frame's animated value onto the activity's pb_progress bar so that a ValueAnimator
 * drives the bar; the animator must produce Int values, or the cast fails.
 */
package app.vocabulary

import android.animation.ValueAnimator
import android.widget.ProgressBar
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.vocabulary.activity.VocabularyBreakThroughActivity

class ProgressAnimatorListener(private val activity: VocabularyBreakThroughActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        activity.findViewById<ProgressBar>(R.id.pb_progress).setProgress(animation.animatedValue as Int)
    }
}
