/*
 * Passes one RxJava callback value to the presenter's view, either a ResponseData result or a
 * Throwable, as chosen by the mode fixed at construction. In both cases the view gets the stored
 * load status before the outcome.
 */
package app.presenter

import app.error.ExceptionHandler
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

class ChatResultHandler(
    private val presenter: GroupPresenter,
    private val loadStatus: LoadStatus,
    private val mode: Int
) : Consumer<Any> {
    // Mode 0 handles a result, any other mode handles an error
    override fun accept(t: Any) {
        when (mode) {
            0 -> {
                // A value that doesn't match the mode throws ClassCastException, and a null
                // rootView means nothing is delivered.
                val os = t as ResponseData
                presenter.rootView?.apply {
                    setLoadStatus(loadStatus)
                    onResult(os)
                }
            }
            else -> {
                val it = t as Throwable
                presenter.rootView?.apply {
                    setLoadStatus(loadStatus)
                    // Arguments are evaluated left to right, so handleException runs before
                    // errorCode is read.
                    showCodeMessage(ExceptionHandler.handleException(it), ExceptionHandler.errorCode, loadStatus)
                }
            }
        }

    }
}
