/*
 * Sends a request that sets a group member's identity when invoked. The request carries the login
 * token, the group id, the member's logId and the identity value. It follows the same sign,
 * IO-to-main and presenter-subscription steps as the change-owner task.
 */
package app.chat.listener

import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.ui.txIM.activity.GroupManagerSettingActivity
import app.api.RetrofitManager
import app.dispatch.ResultConsumer3 as ManagerSettingErrorConsumer
import app.presenter3.PaperResultConsumer
import jsonpath.ResponseData
import app.rx.SchedulerUtils
import app.util.buildSignedBody

class ManagerSettingTask (private val activity: GroupManagerSettingActivity, private val logId:String,private val identity:Int):Function0<Unit> {

    override fun invoke() {
        val presenter = activity.presenter

        val data = ResponseData(null)
        val token: String = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        data.setInPojo("token", token)
        data.setInPojo("groupId", activity.groupId)
        data.setInPojo("logId", logId)
        // The identity is sent as an Int under the key "iden".
        data.setInPojo("iden", identity)

        presenter.checkViewAttached()
        presenter.rootView?.showLoading("请求中...")
        // 取一次 model，触发其懒加载
        presenter.model
        val requestBody = buildSignedBody(data)
        val disposable = RetrofitManager.service.managerSetting(requestBody)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(PaperResultConsumer(presenter, logId), ManagerSettingErrorConsumer(presenter))
        presenter.addSubscription(disposable)
    }
}
