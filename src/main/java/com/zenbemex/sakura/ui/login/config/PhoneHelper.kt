package com.zenbemex.sakura.ui.login.config

import android.app.Activity
import app.tasks.DelayedTaskRunnable
import com.blankj.utilcode.util.k_2
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.ResultCode
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet

/**
 * Carrier one-tap login through the one-tap SDK (PhoneNumberAuthHelper). [sdkInit] checks whether
 * this device can use it, [initiateAuth] pre-fetches the number or asks for the login token; the
 * screen hears the outcome through [PhoneCallBack]: whether one-tap is available, the token to
 * send to the server, and when to show or hide its loading dialog.
 */
class PhoneHelper private constructor(private val activity: Activity, private val type: Int) {

    /** What the screen using one-tap login is told. */
    interface PhoneCallBack {
        fun isCanSdkAvailable(available: Boolean)
        fun returnToken(token: String?)
        fun showDialog(show: Boolean, message: String?)
    }

    /** Whether the last SDK answer said one-tap login can work on this device. */
    var isCanSdkAvailable = false
        private set

    private var callBack: PhoneCallBack? = null
    private var authHelper: PhoneNumberAuthHelper? = null

    /** Environment check and token answers. */
    private val tokenListener = object : TokenResultListener {
        override fun onTokenSuccess(ret: String?) {
            val tokenRet = ret?.let { TokenRet.fromJson(it) } ?: return
            if (tokenRet.code == ResultCode.CODE_SUCCESS) {
                // The login token: the page is closed and the token goes to the screen.
                callBack?.showDialog(false, null)
                authHelper?.quitLoginPage()
                callBack?.returnToken(tokenRet.token)
            } else {
                // Any other success code answers the environment check.
                setAvailable(true)
            }
        }

        override fun onTokenFailed(ret: String?) {
            callBack?.showDialog(false, null)
            setAvailable(false)
            authHelper?.quitLoginPage()
        }
    }

    /** Number pre-fetch answers. */
    private val preLoginListener = object : PreLoginResultListener {
        override fun onTokenSuccess(vendor: String?) {}

        override fun onTokenFailed(vendor: String?, ret: String?) {
            setAvailable(false)
        }
    }

    private fun setAvailable(available: Boolean) {
        isCanSdkAvailable = available
        callBack?.isCanSdkAvailable(available)
    }

    /** Creates the SDK helper and checks whether one-tap login works here. */
    fun sdkInit() {
        val helper = PhoneNumberAuthHelper.getInstance(activity, tokenListener)
        authHelper = helper
        helper.setAuthSDKInfo("")
        helper.checkEnvAvailable(
            if (type == 0) PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN else PhoneNumberAuthHelper.SERVICE_TYPE_AUTH
        )
    }

    fun setDialogShowListener(callBack: PhoneCallBack?) {
        this.callBack = callBack
    }

    /**
     * Without [isBoot] only the number is pre-fetched (the screen just opened); with it the user
     * asked for one-tap login, so the token is requested.
     */
    fun initiateAuth(isBoot: Boolean) {
        val helper = authHelper ?: return
        if (isBoot) startVerify() else helper.accelerateLoginPage(TIMEOUT, preLoginListener)
    }

    /** Shows the loading dialog, then asks for the token on the next main-loop turn. */
    private fun startVerify() {
        callBack?.showDialog(true, "\u6b63\u5728\u83b7\u53d6\u672c\u673a\u53f7\u7801...")
        k_2.a_5.post(DelayedTaskRunnable(this))
    }

    /** Asks the SDK for the login token (its page opens; the answer reaches [tokenListener]). */
    fun continueVerify() {
        authHelper?.getLoginToken(activity, TIMEOUT)
    }

    fun hideLoginLoading() {
        authHelper?.hideLoginLoading()
        callBack?.showDialog(false, null)
    }

    /** Closes the SDK page and stops hearing its answers. */
    fun releaseHelper() {
        authHelper?.quitLoginPage()
        authHelper?.setAuthListener(null)
        callBack = null
    }

    companion object {
        private const val TIMEOUT = 5000

        @JvmStatic
        fun newInstance(activity: Activity, type: Int): PhoneHelper = PhoneHelper(activity, type)
    }
}
