/*
 * Ignores the clicked string and always calls submitUserInfo with "0" and 3.
 */
package user.callbacks

import com.zenbemex.sakura.ui.user.activity.UserInformationCenterActivity
import app.ui.OnStringClickListener

class OptionZeroClickListener(private val activity: UserInformationCenterActivity) : OnStringClickListener {
    override fun onClick(value: String) {
        activity.submitUserInfo("0", 3)
    }
}
