/*
 * Consumer for article requests that sends the result to the presenter's view when one is
 * attached. A success sets LAYOUT before onTaskCreated receives the data, while a failure shows
 * loading and then reports ExceptionHandler's message and code.
 */
package app.presenter4

import app.error.ExceptionHandler
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

/** Subscriber for an article request: kind 0 delivers the response, any other kind reports the error. */
class PageLoadConsumer(
    private val presenter: ArticlePresenter,
    private val kind: Int,
) : Consumer<Any> {
    override fun accept(t: Any) {
        // The kind must match the stream this instance subscribes to: a Throwable under kind 0, or
        // a ResponseData under any other kind, throws ClassCastException at the cast.
        when (kind) {
            0 -> {
                onArticleLoaded(presenter, t as ResponseData)
            }
            else -> {
                onLoadFailed(presenter, t as Throwable)
            }
        }
    }

    private fun onArticleLoaded(p: ArticlePresenter, rootModel: ResponseData) {
        (p.rootView)?.let { view ->
            view.setLoadStatus(LoadStatus.LAYOUT)
            view.onTaskCreated(rootModel)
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
