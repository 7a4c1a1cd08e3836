/*
 * Result listener that plays a loaded composition on the given LottieAnimationView. It casts the
 * result to e_2. When the result is not null it logs, makes the view visible, calls a, sets the
 * composition, moves to frame 1 and calls g, while a null result leaves the view untouched.
 */
package app.ui.callbacks

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.g_2
import com.zenbemex.sakura.ui.index.fragment.JapaneseSyllablesFragment
import o0.e_2
import o0.h
import app.view2.ViewUtils

class LottieResultListener(
    private val lottieView: LottieAnimationView,
) : h<Any?> {
    override fun onResult(result: Any?) {
        val lottieAnimationView = lottieView
        val lottieComposition = result as e_2?
        val initialPage = JapaneseSyllablesFragment.initialPage
        lottieComposition?.let {
            g_2.d("播放动画")
            ViewUtils.setVisible(lottieAnimationView, true)
            lottieAnimationView.a()
            lottieAnimationView.setComposition(it)
            lottieAnimationView.setFrame(1)
            lottieAnimationView.g()
        }
    }
}
