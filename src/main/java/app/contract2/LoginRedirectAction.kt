/*
 * Callback that opens the login screen from the player activity, passing -1 to
 * LoginActivity.start.
 */
package app.contract2

import com.zenbemex.sakura.base.MediaPlayerActivity
import com.zenbemex.sakura.ui.login.activity.LoginActivity

class LoginRedirectAction(private val activity: MediaPlayerActivity) : Function0<Unit> {
    override fun invoke() {
        LoginActivity.start(activity, -1)
    }
}
