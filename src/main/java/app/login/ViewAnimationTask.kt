/*
 * A Runnable that plays the show-direction slides: the second view slides out, the first slides in
 * and the optional third view slides out, each lasting duration milliseconds. ViewAnimations posts
 * it 300 ms after starting its hide animations.
 */
package app.login

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import com.zenbemex.sakura.R

class ViewAnimationTask(
    private val firstView: View,
    private val secondView: View,
    private val context: Context,
    private val duration: Long,
    private val thirdView: View?
) : Runnable {
    override fun run() {

        firstView.clearAnimation()
        secondView.clearAnimation()

        var animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_right_to_left)
        animation.duration = duration
        secondView.startAnimation(animation)

        animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_left_to_right2)
        animation.duration = duration
        firstView.startAnimation(animation)

        thirdView?.also {
            animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_right_to_left2)
            animation.duration = duration
            it.startAnimation(animation)
        }

    }

}
