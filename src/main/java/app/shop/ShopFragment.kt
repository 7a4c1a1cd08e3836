package app.shop

import app.api.ApiServiceHolder
import app.callback4.SessionListener
import app.contract2.BasePresenter
import app.dispatch.ResultDispatcher2
import app.rx.ThreadSwitcher
import app.util.buildSignedBody
import jsonpath.ResponseData

/**
 * Presenter of joining a class by its number on the member's class page; the dispatchers in
 * app.dispatch hand its replies to the attached [SessionListener].
 */
class ShopFragment : BasePresenter<SessionListener>() {

    /** Looks up the class whose number [data] carries (classNo); the view gets the class found. */
    fun submit(data: ResponseData) {
        checkViewAttached()
        rootView?.showLoading("请求中...")
        val disposable = ThreadSwitcher.ioToMain(
            ApiServiceHolder.service.selectClassByNo(buildSignedBody(data)),
            "RetrofitManager.service.selectClassByNo"
        ).subscribe({ reply ->
            rootView?.apply {
                setLoadStatus()
                onClassChecked(reply)
            }
        }, ResultDispatcher2(this))
        addDisposable(disposable)
    }
}
