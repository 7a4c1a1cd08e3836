package app.shop

import app.api.RetrofitManager
import app.contract2.BasePresenter
import app.error.ExceptionHandler
import app.rx.SchedulerUtils
import jsonpath.ResponseData
import request.RequestBodyFactory
import app.placeholder.Placeholder
import app.shop.contract.ShopView

/**
 * Presenter of the class search screen; the dispatchers in app.dispatch hand its replies to the
 * attached [ShopView].
 */
class ShopPresenter : BasePresenter<ShopView>() {
    /** Created on first access, then reused for this presenter. */
    val model: Placeholder by lazy { Placeholder() }

    /** Looks the class up by the number in [data] (class/selectClassByNo); the reply goes to onSearchResult. */
    fun searchClass(data: ResponseData) {
        checkViewAttached()
        rootView?.showLoading("请求中...")
        val disposable = RetrofitManager.service.selectClassByNo(RequestBodyFactory.create(data))
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ reply ->
                rootView?.apply {
                    setLoadStatus()
                    onSearchResult(reply)
                }
            }, { error ->
                rootView?.apply {
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(error), ExceptionHandler.errorCode)
                }
            })
        addDisposable(disposable)
    }
}
