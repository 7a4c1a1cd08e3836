/*
 * Sends a request to change a group's owner when invoked, using the stored login token, the
 * activity's group id and the given logId. It signs the body, makes the call on an IO thread and
 * handles the result on the main thread. Success and error both go to consumers that share the
 * activity's presenter.
 */
package app.chat.listener

import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.ui.txIM.activity.GroupChangeLordActivity
import app.api.RetrofitManager
import app.callback.ChangeLordConsumer
import app.callback.ChangeLordErrorConsumer
import jsonpath.ResponseData
import app.rx.SchedulerUtils
import app.util.buildSignedBody

class ChangeLordTask (private val activity: GroupChangeLordActivity, private val logId:String):Function0<Unit> {

    override fun invoke() {
        val presenter = activity.presenter

        val data = ResponseData(null)
        // If no token is stored, an empty string is sent instead of failing here.
        val token: String = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        data.setInPojo("token", token)
        data.setInPojo("groupId", activity.groupId)
        data.setInPojo("logId", logId)

        // The view check and loading indicator come before the request, so the two result
        // consumers can rely on an attached view.
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("请求中...")
        // 取一次 model，触发其懒加载
        presenter.model
        val requestBody = buildSignedBody(data)
        val disposable = RetrofitManager.service.changeGroupOwner(requestBody)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(ChangeLordConsumer(presenter), ChangeLordErrorConsumer(presenter))
        // Registering the subscription with the presenter ties its lifetime to the presenter's.
        presenter.addSubscription(disposable)
    }
}
