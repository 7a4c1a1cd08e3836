/*
 * Turns a Throwable from a HomePresenter request into a coded message on the presenter's current
 * view, read from mRootView on every call and doing nothing when that view is null.
 */
package app.dispatch

import app.contract2.BaseView
import app.error.ExceptionHandler
import com.zenbemex.sakura.base.bean.LoadStatus
import io.reactivex.functions.Consumer

/**
 * Hands a failed [HomePresenter] request to its view; [kind] selects the branch.
 */
class ErrorConsumer : Consumer<Any> {
    /**
     * 0 shows the message with LAYOUT and leaves the load status alone; any other value, for
     * example 1, first calls setLoadStatus() and then shows the message without a status.
     */
    val kind: Int
    val target: HomePresenter
    constructor(target: HomePresenter, kind: Int) {
        this.kind = kind
        this.target = target
    }
    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                val target: HomePresenter = this.target
                val e: Throwable = t as Throwable
                val view: BaseView? = target.mRootView
                if (view != null) {
                    // Kotlin evaluates arguments left to right, so errorCode is read only after
                    // handleException(e) has returned.
                    view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode, LoadStatus.LAYOUT)
                }
            }
            else -> {
                val target: HomePresenter = this.target
                val e: Throwable = t as Throwable
                val view: BaseView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus()
                    view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode)
                }
            }
        }
    }
}
