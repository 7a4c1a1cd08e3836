/*
 * Acts once per permit: clears activity.adAllowed before calling showWelcomePage(false), so later
 * calls do nothing until the flag is set true again.
 */
package welcome

import com.zenbemex.sakura.ui.welcome.activity.WelcomeActivity

internal class WelcomeResumeAction(private val activity: WelcomeActivity) : () -> Unit {
    override fun invoke() {
        if (activity.adAllowed) {
            activity.adAllowed = false
            activity.showWelcomePage(false)
        }
    }
}
