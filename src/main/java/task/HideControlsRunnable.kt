package task

import android.widget.EditText
import com.blankj.utilcode.util.f_2
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.setting.activity.RetrievePasswordActivity

/**
 * Runs after the password-reset screen restored a running SMS countdown: the code field takes the
 * focus and the keyboard opens for it.
 */
class HideControlsRunnable(private val activity: RetrievePasswordActivity) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        f_2.c(activity.findViewById<EditText>(R.id.edt_verification_code))
    }
}
