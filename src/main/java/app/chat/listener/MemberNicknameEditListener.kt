/*
 * Takes the text entered in an edit dialog and sends it as the member's new group nickname. The
 * request has the token and group id, and adds logId and imId only when the activity has them. The
 * call goes through the same signed-body, IO-to-main and presenter-subscription path as the other
 * group requests.
 */
package app.chat.listener

import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.ui.txIM.activity.GroupMemberInfoDetailActivity
import app.api.RetrofitManager
import app.dispatch.ResultDispatcher
import app.presenter3.PaperResultConsumer
import ui.dialog2.EditDialog
import jsonpath.ResponseData
import app.rx.SchedulerUtils
import app.util.buildSignedBody

class MemberNicknameEditListener( val activity: GroupMemberInfoDetailActivity) : EditDialog.OnEditListener {
    override fun onEdit(dialog: EditDialog?, content: String) {
        // The dialog is closed before the request starts, so a failure cannot reopen it with the
        // text that was typed.
        dialog?.dismiss()
        val presenter = activity.presenter

        val request = ResponseData(null)
        val token: String = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        request.setInPojo("token", token)
        request.setInPojo("groupId", activity.groupId)
        // Empty or null ids are left out of the request rather than sent as blanks.
        if (!activity.logId.isNullOrEmpty()){
            request.setInPojo("logId",activity.logId)
        }
        if (!activity.imId.isNullOrEmpty()) {
            request.setInPojo("imId", activity.imId)
        }
        request.setInPojo("nickName", content)

        presenter.checkViewAttached()
        presenter.rootView?.showLoading("请求中...")
        // 取一次 model，触发其懒加载
        presenter.model
        val requestBody = buildSignedBody(request)
        val disposable = RetrofitManager.service.updateGroupMemberNick(requestBody)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(PaperResultConsumer(presenter, content), ResultDispatcher(presenter))
        presenter.addSubscription(disposable)
    }
}
