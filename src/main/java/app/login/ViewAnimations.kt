/*
 * Runs paired slide animations on two views, plus an optional third, in either direction. Showing
 * plays one set at once; hiding plays the reverse set and then runs the showing set again through
 * ViewAnimationTask, posted 300 ms later.
 */
package app.login

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.blankj.utilcode.util.k_2
import com.zenbemex.sakura.R

object ViewAnimations {

    /**
     * Does nothing if either required view is null. duration applies to every animation, but the
     * follow-up delay is fixed at 300 ms, so with a duration of e.g. 500 the hide set is cut off
     * after 300 ms.
     */
    fun animateViews(
        context: Context,
        show: Boolean,
        first_view: View?, second_view: View?, duration: Long = 300, third_view: View?=null
    ) {
        if ((first_view == null) || (second_view == null)) {
            return
        }

        // Clearing first stops anything still running from an earlier call, so repeated calls do
        // not overlap.
        first_view.clearAnimation()
        second_view.clearAnimation()

        var animation: Animation
        if (show) {

            animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_right_to_left)
            animation.duration = duration
            second_view.startAnimation(animation)

            animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_left_to_right2)
            animation.duration = duration
            first_view.startAnimation(animation)

            third_view?.also {
                animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_right_to_left2)
                animation.duration = duration
                it.startAnimation(animation)
            }

        } else {

            animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_right_to_left1)
            animation.duration = duration
            second_view.startAnimation(animation)

            animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_left_to_right3)
            animation.duration = duration
            first_view.startAnimation(animation)

            third_view?.also {
                animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_right_to_left3)
                animation.duration = duration
                it.startAnimation(animation)
            }

            k_2.a_5.postDelayed(ViewAnimationTask(first_view,second_view,context,duration,third_view), 300L)
        }
    }
}
