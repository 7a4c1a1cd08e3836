package app.shop

import app.api.ApiServiceHolder
import app.contract2.BasePresenter
import app.dispatch.PresenterCallback
import app.error.ExceptionHandler
import app.rx.ThreadSwitcher
import app.shop.contract.ShopView
import app.util.buildSignedBody
import jsonpath.ResponseData

/**
 * Presenter of the class search screen; the dispatchers in app.dispatch hand its replies to the
 * attached [ShopView].
 */
class ShopPresenter : BasePresenter<ShopView>() {

    /** Looks up the class whose number [data] carries (classNo); the view gets the class found. */
    fun searchClass(data: ResponseData) {
        checkViewAttached()
        rootView?.showLoading("请求中...")
        val disposable = ThreadSwitcher.ioToMain(
            ApiServiceHolder.service.selectClassByNo(buildSignedBody(data)),
            "RetrofitManager.service.selectClassByNo"
        ).subscribe(PresenterCallback(this)) { e ->
            rootView?.apply {
                setLoadStatus()
                showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode)
            }
        }
        addDisposable(disposable)
    }
}
