/*
 * Requests data for an AdvDataListener view. fetchData checks that the view is attached and signs
 * the given ResponseData. It then calls getSadv, sends success to ResultDispatcher and errors to
 * PresenterCallback2, and the presenter keeps the disposable.
 */
package app.request

import advertising.AdvDataListener
import app.api.ApiServiceHolder
import app.contract2.BasePresenter
import app.dispatch.PresenterCallback2
import app.dispatch.ResultDispatcher
import jsonpath.ResponseData
import app.placeholder.Placeholder as RequestService
import app.rx.LifecycleTransformer as ThreadSwitcher
import app.util.buildSignedBody
import java.util.Objects

class DataRequestPresenter : BasePresenter<AdvDataListener>() {
    /**
     * Created on first use, which is the first fetchData call.
     */
    private val service: RequestService by lazy {  RequestService()
    }

    fun fetchData(data: ResponseData) {
        checkViewAttached()
        val model = service
        val requestBody = buildSignedBody(data)
        Objects.requireNonNull(model)
        ApiServiceHolder.service.getSadv(requestBody)
            .compose(ThreadSwitcher())
            .subscribe(
                ResultDispatcher(this),
                PresenterCallback2(this)
            )
            .also { this.addDisposable(it) }
    }
}
