/*
 * TUICallback for TUILogin logout that only passes the outcome to g_2.d, with the error code and
 * message on failure.
 */
package app.login

import com.blankj.utilcode.util.g_2
import com.tencent.qcloud.tuicore.interfaces.TUICallback

class ImLogoutCallback : TUICallback() {

    override fun onError(errorCode: Int, errorMessage: String?) {
        g_2.d(" TUILogin.logout onError:${errorCode};$errorMessage")
    }

    override fun onSuccess() {
        g_2.d(" TUILogin.logout onSuccess")
    }

}
