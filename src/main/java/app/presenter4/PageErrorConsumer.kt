/*
 * Reports a failed article request on the presenter's view, and does nothing when no view is
 * attached. Each emitted value is cast to Throwable and turned into a message and code by
 * ExceptionHandler, and the kind fixed at construction chooses how they are shown.
 */
package app.presenter4

import app.error.ExceptionHandler
import com.zenbemex.sakura.base.bean.LoadStatus
import io.reactivex.functions.Consumer

class PageErrorConsumer(
    private val presenter: ArticlePresenter,
    private val kind: Int,
) : Consumer<Any> {
    override fun accept(t: Any) {
        // Kind 0 moves the page to LAYOUT and passes that status with the message; every other
        // kind shows loading instead and leaves the status out.
        when (kind) {
            0 -> {
                onPageError(presenter, t as Throwable)
            }
            else -> {
                onLoadFailed(presenter, t as Throwable)
            }
        }
    }

    private fun onPageError(p: ArticlePresenter, throwable: Throwable) {
        p.rootView?.let { view ->
            val status = LoadStatus.LAYOUT
            view.setLoadStatus(status)
            val message = ExceptionHandler.handleException(throwable)
            view.showCodeMessage(message, ExceptionHandler.errorCode, status)
        }
    }

    private fun onLoadFailed(p: ArticlePresenter, throwable: Throwable) {
        p.rootView?.let { view ->
            view.showLoading()
            val message = ExceptionHandler.handleException(throwable)
            view.showCodeMessage(message, ExceptionHandler.errorCode)
        }
    }
}
