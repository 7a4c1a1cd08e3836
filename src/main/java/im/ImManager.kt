package im

import app.login.UserSessionStore
import app.login.LoginHelper.loginIm
import com.tencent.imsdk.v2.V2TIMManager

/**
 * The app's hold on the IM SDK for the chat screens. Created on first use: when a member is signed
 * in to the app but IM is logged out (a chat opened from a notification after a restart), it signs
 * the stored member in to IM again.
 */
class ImManager private constructor() {

    init {
        val userInfo = UserSessionStore.getUserInfo()
        if (!userInfo.userToken.isNullOrEmpty() &&
            V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGOUT
        ) {
            loginIm()
        }
    }

    companion object {
        @JvmStatic
        val instance: ImManager by lazy { ImManager() }
    }
}
