/*
 * Runs after the IM SDK reports a successful kick and then informs the app server. It builds a
 * request with the stored token, the group ID and the member's IM ID, signs it, and sends
 * removeGroupMember through the activity's presenter. The presenter shows a loading view first,
 * the call is switched from the IO thread to the main thread, and the subscription is registered
 * with the presenter. An SDK failure only shows a toast and logs the description.
 */
package app.chat.listener

import app.api.ApiServiceHolder
import app.dispatch.ResultDispatcher2
import app.listeners.MmkvValueDispatcher
import app.presenter3.PaperResultConsumer
import app.rx.ThreadSwitcher
import app.rxactions.RxActions
import app.text.StringUtils
import app.util.buildSignedBody
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g_2
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.zenbemex.sakura.ui.txIM.activity.GroupMembersRemoveListActivity
import jsonpath.ResponseData

class RemoveMemberCallback(
    val activity: GroupMembersRemoveListActivity,
    val memberName: String,
    val memberId: String
) : V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> {

    override fun onSuccess(data: List<V2TIMGroupMemberOperationResult>?) {
        val defaultValue = GroupMembersRemoveListActivity.defaultValue

        val presenter = activity.getPresenter()
        val pojo = ResponseData(null)

        MmkvValueDispatcher.dispatchStoredString(
            "userLoginInfoFile",
            "userToken",
            "",
            "mmkvWithID(USER_LOGIN_FI…g(UserInfo.KEY_TOKEN, \"\")",
            pojo,
            "token"
        )
        pojo.setInPojo("groupId", activity.groupId)
        pojo.setInPojo("imId", memberId)

        // The member's name goes to PaperResultConsumer together with the presenter and is used on
        // the success path.
        val logId = memberName
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("")

        val model = presenter.model
        val requestBody = buildSignedBody(pojo)

        val disposable = ThreadSwitcher.applyIoToMain(
            ApiServiceHolder.service.removeGroupMember(requestBody),
            "RetrofitManager.service.…chedulerUtils.ioToMain())"
        ).subscribe(
            PaperResultConsumer(presenter, logId),
            ResultDispatcher2(presenter),
            RxActions.EMPTY_ACTION,
            RxActions.EMPTY_CONSUMER
        )
        presenter.addSubscription(disposable)
    }

    override fun onError(code: Int, desc: String?) {
        ToastUtils.f("")
        g_2.d(StringUtils.concat("", desc))
    }
}
