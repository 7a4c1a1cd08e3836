/*
 * When an image result returns a path, it is stored as headPortrait alongside the saved login
 * token. The params are signed and sent through updateMemberInfo on an IO-to-main chain, while the
 * presenter shows a loading view and keeps the disposable. On failure a message goes to ToastUtils
 * and the loading dialog is switched off.
 */
package user.callbacks

import app.api.RetrofitManager
import app.ui.ResultCallback
import app.dispatch.PresenterCallback2
import app.dispatch.ResultDispatcher
import app.listeners.MmkvValueDispatcher
import app.rx.ThreadSwitcher
import app.util.buildSignedBody
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g_2
import com.zenbemex.sakura.ui.user.activity.UserInformationCenterActivity
import jsonpath.ResponseData

class UploadAvatarCallback(private val activity: UserInformationCenterActivity) : ResultCallback {
    override fun onSuccess(tag: String?, path: String?) {
        g_2.d("上传图片返回的路径:${path}")
        val params = ResponseData(null)
        // Nothing checks path here, so the request goes out whatever path holds.
        params.setInPojo("headPortrait", path)
        // The token must be added before buildSignedBody below, so that it is covered by the
        // signed body.
        MmkvValueDispatcher.dispatchStoredString("userLoginInfoFile", "userToken", "", "mmkvWithID(USER_LOGIN_FI…g(UserInfo.KEY_TOKEN, \"\")", params, "token")

        val presenter = activity.presenter
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("正在上传中~")

        val model = presenter.model
        val body = params.buildSignedBody()
        val disposable = ThreadSwitcher.applyIoToMain(RetrofitManager.service.updateMemberInfo(body), "RetrofitManager.service.…chedulerUtils.ioToMain())")
            .i(ResultDispatcher(presenter), PresenterCallback2(presenter),
                qc.a_2.b, qc.a_2.c)
        presenter.addDisposable(disposable)
    }

    override fun onFail() {
        ToastUtils.f("上传失败，请稍后重试!")
        activity.toggleLoadingDialog(false)
    }

    override fun onProgress(progress: Int, current: Long, total: Long) { }
}
