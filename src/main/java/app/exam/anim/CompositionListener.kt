/*
 * Takes a loaded Lottie composition and applies it either to a given animation view (modes 0 and
 * 1, which run the same steps) or to the lottie_layer_name view in ExamMainActivity (mode 2). A
 * null result is ignored in every mode. The activity path also makes the view visible first and
 * sets frame 1 after the composition.
 */
package app.exam.anim

import android.view.View
import app.view2.ViewUtils
import com.airbnb.lottie.LottieAnimationView
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.activity.ExamMainActivity
import o0.e_2
import o0.h

/**
 * Private so the target's runtime type stays tied to mode, since onResult casts target by mode.
 */
class CompositionListener private constructor(
    val mode: Int,
    val target: Any
) : h<e_2?> {

    constructor(target: LottieAnimationView, mode: Int) : this(mode, target)

    constructor(target: ExamMainActivity) : this(2, target)

    override fun onResult(result: e_2?) {
        when (mode) {
            0 -> {
                val animationView = target as LottieAnimationView
                val composition = result
                if (composition != null) {
                    animationView.a()
                    animationView.setComposition(composition)
                    animationView.g()
                }
            }
            1 -> {
                val animationView = target as LottieAnimationView
                val composition = result
                if (composition != null) {
                    animationView.a()
                    animationView.setComposition(composition)
                    animationView.g()
                }
            }
            else -> {
                val activity = target as ExamMainActivity
                val composition = result
                if (composition != null) {
                    // The view is looked up by this id again for each call rather than held, so
                    // every step acts on whatever view the activity has for that id at that
                    // moment.
                    val view = R.id.lottie_layer_name
                    ViewUtils.setVisible(activity.findViewById<android.view.View>(view) as LottieAnimationView, true)
                    (activity.findViewById<android.view.View>(view) as LottieAnimationView).a()
                    (activity.findViewById<android.view.View>(view) as LottieAnimationView).setComposition(composition)
                    (activity.findViewById<android.view.View>(view) as LottieAnimationView).setFrame(1)
                    (activity.findViewById<android.view.View>(view) as LottieAnimationView).g()
                }
            }
        }
    }
}
