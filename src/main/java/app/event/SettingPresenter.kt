/*
 * Sends a signed rimStudyReport request and reports the result to the attached
 * ItemCollectListener. loadData shows a pending message tagged with the given LoadStatus and
 * subscribes two ProfileResultConsumer instances that share that status: kind 0 for the response,
 * kind 1 for the error.
 */
package app.event

import app.api.ApiServiceHolder
import app.contract2.BasePresenter
import app.placeholder.Placeholder as SettingModel
import app.rx.ThreadSwitcher
import app.util.buildSignedBody
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import view.callback.ItemCollectListener

class SettingPresenter : BasePresenter<ItemCollectListener>() {
    val model: SettingModel by lazy { SettingModel() }

    /**
     * The type argument is carried through to the message and to both consumers.
     */
    fun loadData(data: ResponseData, type: LoadStatus) {
        checkViewAttached()
        rootView?.showStatusMessage("请求中...", type)
        val requestBody = data.buildSignedBody()
        // The kind arguments 0 and 1 select the response branch and the error branch in
        // ProfileResultConsumer.
        val disposable = ThreadSwitcher.applyIoToMain(ApiServiceHolder.service.rimStudyReport(requestBody), "RetrofitManager.service.\u2026chedulerUtils.ioToMain())")
            .subscribe(
                ProfileResultConsumer(this, type, 0),
                ProfileResultConsumer(this, type, 1),
                qc.a_2.b,
                qc.a_2.c
            )
        // Registering the subscription lets BasePresenter dispose of it together with the
        // presenter's other subscriptions.
        addDisposable(disposable)
    }
}
