package task

import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.user.activity.TeacherAuthenticationActivity

/** Runs a moment after the teacher application screen opened: its page loading state ends. */
class TeacherAuthDelayedTask(private val activity: TeacherAuthenticationActivity) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.setLoadStatus(LoadStatus.LAYOUT)
    }
}
