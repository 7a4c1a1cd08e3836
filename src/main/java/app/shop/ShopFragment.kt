package app.shop

import app.api.RetrofitManager
import app.callback4.SessionListener
import app.contract2.BasePresenter
import app.dispatch.ResultDispatcher2
import app.placeholder.Placeholder
import app.rx.SchedulerUtils
import jsonpath.ResponseData
import request.RequestBodyFactory

/**
 * Presenter of joining a class by its number on the member's class page; the dispatchers in
 * app.dispatch hand its replies to the attached [SessionListener].
 */
class ShopFragment : BasePresenter<SessionListener>() {
    /** Created on first access, then reused for this presenter. */
    val model: Placeholder by lazy { Placeholder() }

    /** Looks the class up by the number in [data] (class/selectClassByNo); the reply goes to onClassChecked. */
    fun submit(data: ResponseData) {
        checkViewAttached()
        rootView?.showLoading("请求中...")
        val disposable = RetrofitManager.service.selectClassByNo(RequestBodyFactory.create(data))
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ reply ->
                rootView?.apply {
                    setLoadStatus()
                    onClassChecked(reply)
                }
            }, ResultDispatcher2(this))
        addDisposable(disposable)
    }
}
