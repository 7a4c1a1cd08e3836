/*
 * Sends a signed memberCancelMember request built from the given data and reports the result to
 * the attached ItemActionListener. The request is switched through ThreadSwitcher, subscribed with
 * ResultDispatcher for results and PresenterCallback2 for errors, and then tracked with the
 * presenter's disposables.
 */
package app.event

import app.api.ApiServiceHolder
import app.contract2.BasePresenter
import app.dispatch.PresenterCallback2
import app.dispatch.ResultDispatcher
import app.placeholder.Placeholder as DetailModel
import app.rx.ThreadSwitcher
import app.util.buildSignedBody
import jsonpath.ResponseData
import view.callback.ItemActionListener

class DetailPresenter : BasePresenter<ItemActionListener>() {
    val model: DetailModel by lazy { DetailModel() }

    fun loadData(data: ResponseData) {
        checkViewAttached()
        // The progress message is shown before the request is built, so the view sees it even if
        // signing the body fails.
        rootView?.showStatusMessage("请求中...")
        val requestBody = data.buildSignedBody()
        // Arguments follow RxJava's subscribe order: next, error, complete, then the subscribe
        // handler.
        val disposable = ThreadSwitcher.applyIoToMain(ApiServiceHolder.service.memberCancelMember(requestBody), "RetrofitManager.service.\u2026chedulerUtils.ioToMain())")
            .subscribe(
                ResultDispatcher(this),
                PresenterCallback2(this),
                qc.a_2.b,
                qc.a_2.c
            )
        // Registering the subscription lets BasePresenter dispose of it later. Without this, the
        // request would outlive the presenter.
        addDisposable(disposable)
    }
}
