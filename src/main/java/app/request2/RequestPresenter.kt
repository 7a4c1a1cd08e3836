/*
 * Sends two signed VIP requests through the shared Retrofit service and hands their results back
 * through dispatcher objects. Each method checks the view, shows a loading message, builds a
 * signed body from the given data, runs the call on the IO scheduler with results on the main
 * thread, and registers the subscription with the base presenter.
 */
package app.request2

import app.api.RetrofitManager
import app.callback3.ActionListener
import app.contract2.BasePresenter
import app.dispatch.PresenterCallback
import app.dispatch.ResultConsumer2
import app.dispatch.ResultDispatcher
import app.dispatch.ResultDispatcher2
import app.rx.SchedulerUtils
import app.util.buildSignedBody
import jsonpath.ResponseData
import model.RequestApi

class RequestPresenter : BasePresenter<ActionListener>() {
    private val service by lazy { RequestApi() }

    /**
     * Success goes to ResultDispatcher2 and errors go to ResultDispatcher, each given this
     * presenter.
     */
    fun submitRequest(data: ResponseData) {
        checkViewAttached()
        rootView?.apply { showLoading("请求中...") }
        addDisposable(
            RetrofitManager.service.selectPrivilegesByVipId(
                data.buildSignedBody()
            )
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                    ResultDispatcher2(this),
                    ResultDispatcher(this)
                )
        )
    }
    /**
     * Same flow as submitRequest, but against vipSells, with ResultConsumer2 for success and
     * PresenterCallback for errors.
     */
    fun submitAltRequest(data: ResponseData) {
        checkViewAttached()
        rootView?.apply { showLoading("请求中...") }
        addDisposable(
            RetrofitManager.service.vipSells(
                data.buildSignedBody()
            )
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                    ResultConsumer2(this),
                    PresenterCallback(this)
                )
        )
    }
}
