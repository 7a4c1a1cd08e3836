/*
 * Sends the members picked in the activity's member adapter to the add-members endpoint as one
 * request, with a loading message shown through the activity's presenter while it runs. Invoking
 * it does nothing when the adapter is null.
 */
package com.zenbemex.sakura.ui.txIM.activity

import app.api.ApiServiceHolder
import app.rx.SchedulerUtils
import com.tencent.mmkv.MMKV
import app.dispatch.ResultConsumer3 as AddMembersErrorConsumer
import app.dispatch.PresenterCallback2 as AddMembersSuccessConsumer
import jsonpath.ResponseData as ReqBody
import app.util.getTypedValue as getValueOr
import app.util.toRequestBody

/**
 * 提交已选中的成员，批量加入群组
 */
class GroupMembersBatchAddTask(val activity: GroupMembersBatchAddActivity) : () -> Unit {
    override fun invoke() {
        activity.memberAdapter?.let {
            val bean = ReqBody(null)
            bean.put("groupId", activity.groupId)
            bean.put("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
            // An entry with no "type" key reads as -1 and is dropped, so only typed selections
            // reach the request.
            bean.setInList(it.selectedList.values.toList().filter { item -> item.getValueOr("type", -1) != -1 })

            val presenter = activity.presenter
            presenter.checkViewAttached()
            presenter.rootView?.showLoading("添加中...")
            // The request runs on the IO scheduler and its result comes back on the main thread,
            // where consumers built from the presenter handle success and error.
            val disposable = ApiServiceHolder.service.groupAddMembers(bean.toRequestBody()).compose(SchedulerUtils.ioToMain())
                .subscribe(AddMembersSuccessConsumer(presenter), AddMembersErrorConsumer(presenter))
            presenter.addSubscription(disposable)
        }
    }
}
