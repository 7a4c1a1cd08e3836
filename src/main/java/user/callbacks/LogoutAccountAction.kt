/*
 * Sends the account-cancellation request for the logout screen. It puts the stored login token and
 * the activity's logId into params, signs them, and shows a loading view. It then posts the body
 * through recallCancelMember on an IO-to-main chain, and the presenter keeps the resulting
 * disposable.
 */
package user.callbacks

import app.api.RetrofitManager
import app.dispatch.PresenterCallback
import app.dispatch.ResultDispatcher2
import app.listeners.MmkvValueDispatcher
import app.rx.ThreadSwitcher
import app.util.buildSignedBody
import com.zenbemex.sakura.ui.user.activity.LogoutAccountActivity
import jsonpath.ResponseData

class LogoutAccountAction(private val activity: LogoutAccountActivity) : () -> Unit {
    override fun invoke() {
        // 构造请求参数（只需 token + logId）
        val params = ResponseData(null)
        // This fills the "token" entry, and it must run before buildSignedBody so that the token
        // is part of the signed body.
        MmkvValueDispatcher.dispatchStoredString("userLoginInfoFile", "userToken", "", "mmkvWithID(USER_LOGIN_FI…g(UserInfo.KEY_TOKEN, \"\")", params, "token")
        params.setInPojo("logId", activity.logId)

        val presenter = activity.presenter
        // rootView is nullable, so showLoading is skipped when no view is set.
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("请求中...")

        val model = presenter.model
        val body = params.buildSignedBody()
        val disposable = ThreadSwitcher.applyIoToMain(RetrofitManager.service.recallCancelMember(body), "RetrofitManager.service.…chedulerUtils.ioToMain())")
            .i(
                PresenterCallback(presenter),
                ResultDispatcher2(presenter),
                qc.a_2.b,
                qc.a_2.c
            )
        presenter.addDisposable(disposable)
    }
}
