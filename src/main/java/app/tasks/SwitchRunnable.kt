/*
 * Uses the same code-and-target dispatch for nine UI steps: showing a progress bar, running a
 * lambda, refreshing downloads, moving a pager to page 0, refreshing fast login, showing
 * break-through success, opening the guide pages, reporting a failure, or setting a login loading
 * message.
 */
package app.tasks

import android.content.Intent
import androidx.core.widget.ContentLoadingProgressBar
import androidx.viewpager2.widget.ViewPager2
import app.ui.ResultCallback
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.course.activity.FinishDownloadActivity
import com.zenbemex.sakura.ui.index.fragment.DiscoveryFragment
import com.zenbemex.sakura.ui.login.activity.LoginActivity
import com.zenbemex.sakura.ui.vocabulary.popupWind.PassThroughAwardPopupWind
import com.zenbemex.sakura.ui.welcome.activity.GuidePagesActivity
import com.zenbemex.sakura.ui.welcome.activity.WelcomeActivity
import app.login.popup.LoginPopupWindow

class SwitchRunnable private constructor(private val type: Int, private val state: Any) : Runnable {
    constructor(callback: ResultCallback) : this(8, callback)
    constructor(progressBar: ContentLoadingProgressBar) : this(0, progressBar)
    constructor(activity: FinishDownloadActivity) : this(3, activity)
    constructor(fragment: DiscoveryFragment) : this(4, fragment)
    constructor(activity: LoginActivity) : this(5, activity)
    constructor(popup: PassThroughAwardPopupWind) : this(6, popup)
    constructor(activity: WelcomeActivity) : this(7, activity)
    constructor(popup: LoginPopupWindow) : this(9, popup)
    /**
     * Accepts any no-argument lambda, NoOpAction included, and run() invokes it under code 1.
     */
    constructor(action: () -> Unit) : this(1, action)

    companion object {
        fun earlyInit(activity: IndexActivity) {
        }

        // Starts GuidePagesActivity, then finishes the welcome screen so that it is not left on
        // the back stack.
        fun openGuidePages(activity: WelcomeActivity) {
            if (activity != null) {
                activity.startActivity(Intent(activity, GuidePagesActivity::class.java))
            }
            activity.finish()
        }
    }

    override fun run() {
        when (type) {
            0 -> (state as ContentLoadingProgressBar).show()
            1 -> (state as Function0<Unit>).invoke()
            2 -> earlyInit(
                state as IndexActivity
            )
            3 -> (state as FinishDownloadActivity).refreshData()
            // The safe calls skip the page change when the fragment has no view yet or the view
            // has no vp.
            4 -> (state as DiscoveryFragment).view?.findViewById<ViewPager2>(R.id.vp)?.setCurrentItem(0)
            5 -> (state as LoginActivity).refreshFastLogin(false)
            // Swaps the main image for the success icon before the success background animation
            // starts.
            6 -> {
                (state as PassThroughAwardPopupWind).mainAnimation?.setImageResource(R.mipmap.break_through_success_icon)
                state.playBackgroundAnimation("anim_break_through_success.json")
            }
            7 -> openGuidePages(
                state as WelcomeActivity
            )
            // Code 9 falls through to here; nothing happens if the popup's loadingDialog is null.
            8 -> (state as ResultCallback).onFail()
            else -> (state as LoginPopupWindow).loadingDialog?.setMessage("登录中,请稍候...")
        }
    }
}
