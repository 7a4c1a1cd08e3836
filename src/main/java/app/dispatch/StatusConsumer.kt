/*
 * Delivers a response or an error from a HomePresenter request to its view, using one LoadStatus
 * fixed at construction for every call. Kind 0 expects a ResponseData and any other kind expects a
 * Throwable; a null mRootView drops the value.
 */
package app.dispatch

import app.contract2.BaseView
import jsonpath.ResponseData
import app.contract.PaperLoadListener as HomeView
import app.error.ExceptionHandler
import com.zenbemex.sakura.base.bean.LoadStatus
import io.reactivex.functions.Consumer

/**
 * Hands a [HomePresenter] result or error to its view with the given [type]; [kind] selects the branch.
 */
class StatusConsumer : Consumer<Any> {
    val kind: Int
    val target: HomePresenter
    /**
     * Given unchanged to setLoadStatus and to the delivery call, so both get the same status; with
     * OPERATE and kind 1, both setLoadStatus and showCodeMessage receive OPERATE.
     */
    val type: LoadStatus
    constructor(target: HomePresenter, type: LoadStatus, kind: Int) {
        this.kind = kind
        this.target = target
        this.type = type
    }
    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                val target: HomePresenter = this.target
                val type: LoadStatus = this.type
                val response: ResponseData = t as ResponseData
                val view: HomeView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus(type)
                    view.onPaperLoaded(response, type)
                }
            }
            else -> {
                val target: HomePresenter = this.target
                val type: LoadStatus = this.type
                val e: Throwable = t as Throwable
                val view: BaseView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus(type)
                    // errorCode is read only after handleException(e) returns, since arguments run
                    // left to right.
                    view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode, type)
                }
            }
        }
    }
}
