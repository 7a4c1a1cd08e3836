/*
 * Logs the outcome of a Tencent IM login, including the error code and message on failure.
 */
package app.ui.conversation

import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.v2.V2TIMCallback

/**
 * 登陆回调
 */
class LoginImCallback : V2TIMCallback {

    override fun onSuccess() {
        LogUtils.d("登录TIM成功")
    }

    override fun onError(code: Int, errMsg: String) {
        LogUtils.d("登录TIM失败:${code};${errMsg}")
    }

}
