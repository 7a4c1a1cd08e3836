/*
 * Finishes a login: saveLoginType records the method used, and login stores the session through
 * UserSessionStore, calls fetchUserInfo, signs in to Tencent IM and builds a LoginEvent. loginIm
 * reads back the imId and userSig that saveUserInfo has just written, so it must run after it.
 */
package app.login

import android.view.Gravity
import app.event2.LoginEvent
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g_2
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.interfaces.TUICallback
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.mvp.login.model.bean.UserInfo
import org.greenrobot.eventbus.a_2

// SDKAppID of the Tencent IM application
private const val IM_SDK_APP_ID = 0

/** The login steps every login screen shares: what is stored, the IM sign-in and the login notice. */
object LoginHelper {
    /**
     * Each known method name maps to a fixed LOGIN_TYPE code; null or an unknown name writes
     * nothing and keeps any earlier code.
     */
    fun saveLoginType(type: String?) {

        val defaultMMKV = MMKV.defaultMMKV()
        when (type) {
            "huawei" -> defaultMMKV.encode(
                "LOGIN_TYPE",
                5
            )
            "weixin" -> defaultMMKV.encode(
                "LOGIN_TYPE",
                3
            )
            "qq" -> defaultMMKV.encode(
                "LOGIN_TYPE",
                4
            )
            "sms" -> defaultMMKV.encode(
                "LOGIN_TYPE",
                2
            )
            "password" -> defaultMMKV.encode(
                "LOGIN_TYPE",
                1
            )
            "quickLogin" -> defaultMMKV.encode(
                "LOGIN_TYPE",
                6
            )
        }

    }

    /**
     * Returns false and runs no later step when saveUserInfo rejects the map for lacking a
     * userToken; otherwise it returns true.
     */
    fun login(params: Map<*, *>): Boolean {
        if (!UserSessionStore.saveUserInfo(params)) {
            return false
        } else {
            val toastUtils = ToastUtils()
            toastUtils.a(Gravity.CENTER, 0, 0)
            toastUtils.c("登录成功！")
            MyApplication.getInstance()!!.fetchUserInfo()

            loginIm()


            val loginEvent = LoginEvent(0)
            a_2.b().g(loginEvent)
            return true
        }
    }


    /**
     * IM results are only logged, so an IM failure leaves the app login in place.
     */
    class ImLoginCallback : TUICallback() {
        override fun onSuccess() {
            //登录成功
            g_2.d("txIm login onSuccess")
        }

        override fun onError(errorCode: Int, errorMessage: String) {
            //登录失败
            g_2.d("登录TIM失败:${errorCode};${errorMessage}")
        }
    }

    /**
     * A null imId or userSig is sent as an empty string, so the IM call is still made and a
     * rejection reaches onError.
     */
    fun loginIm() {
        val userInfo: UserInfo? = UserSessionStore.getUserInfo()
        val application = MyApplication.getAppContext()

        TUILogin.login(
            application,
            IM_SDK_APP_ID,
            userInfo?.imId ?: "",
            userInfo?.userSig ?: "",
            ImLoginCallback()
        )
    }
}
