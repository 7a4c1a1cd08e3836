/*
 * Runs on a failed bind for a LoginPopupWindow. It always turns the popup's loading state off and
 * shows a toast: code 0 says authorisation failed and asks the user to check the client install,
 * and any other code gives an empty message.
 */
package app.login.popup

import com.blankj.utilcode.util.ToastUtils

class BindFailRunnable(
    private val win: LoginPopupWindow,
    private val code: Int
) : Runnable {

    override fun run() {
        when (this.code) {
            0 -> {
                ToastUtils.f("授权失败，请检查你的客户端是否正确安装")
                win.toggleLoading(false)
            }
            else -> {
                ToastUtils.g("")
                win.toggleLoading(false)
            }
        }
    }
}
