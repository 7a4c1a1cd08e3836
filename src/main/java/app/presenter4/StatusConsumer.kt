/*
 * Delivers a detail request's outcome to the DetailPresenter's view, and skips it when no view is
 * attached. Unlike the article consumers, the LoadStatus is chosen by the caller and applied first
 * on both paths, so success and failure leave the view in the same status.
 */
package app.presenter4

import app.error.ExceptionHandler
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

/** Subscriber for a detail request: kind 0 delivers the response, any other kind reports the error, both with the given status. */
class StatusConsumer(
    private val presenter: DetailPresenter,
    private val status: LoadStatus,
    private val anInt: Int,
) : Consumer<Any> {
    override fun accept(t: Any) {
        // anInt 0 expects a ResponseData and any other value expects a Throwable; a mismatched
        // value throws ClassCastException at the cast.
        when (anInt) {
            0 -> {
                onStatusLoaded(presenter, status, t as ResponseData)
            }
            else -> {
                onStatusError(presenter, status, t as Throwable)
            }
        }
    }

    private fun onStatusLoaded(p: DetailPresenter, status: LoadStatus, responseData: ResponseData) {
        (p.rootView)?.let { view ->
            view.setLoadStatus(status)
            view.onTaskSkipped(responseData)
        }
    }

    private fun onStatusError(p: DetailPresenter, status: LoadStatus, throwable: Throwable) {
        p.rootView?.let { view ->
            view.setLoadStatus(status)
            val message = ExceptionHandler.handleException(throwable)
            view.showCodeMessage(message, ExceptionHandler.errorCode, status)
        }
    }
}
