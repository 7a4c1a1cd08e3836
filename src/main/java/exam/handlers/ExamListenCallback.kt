/*
 * Countdown callback for the exam screen. An alert first switches to the listening tab. A warning
 * then dispatches timer action 1; otherwise a countdown dialog is shown with 10L and 1. When the
 * countdown completes, it calls confirmSubmit(false).
 */
package exam.handlers

import androidx.viewpager.widget.ViewPager
import app.countdown.MinuteSecondCountdown
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.activity.ExamMainActivity

internal class ExamListenCallback(private val activity: ExamMainActivity) : MinuteSecondCountdown.CountdownCallback {
    override fun onPlayAlert(isWarning: Boolean) {
        activity.findViewById<ViewPager>(R.id.vp).currentItem = activity.moduleTitles.indexOf("听力")
        if (isWarning) {
            ExamMainActivity.dispatchTimerAction(activity, 1)
        } else {
            activity.showCountdownDialog("即将开始做听力题，请您准备。", "马上开始", 10L, 1)
        }
    }

    override fun onComplete() {
        activity.confirmSubmit(false)
    }
}
