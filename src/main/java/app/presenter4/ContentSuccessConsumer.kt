/*
 * Consumer that hands each emitted ResponseData, with the status and message fixed at
 * construction, to the article presenter's view, and does nothing when no view is attached.
 */
package app.presenter4

import jsonpath.ResponseData
import io.reactivex.functions.Consumer

/** Subscriber for succeed. */
class ContentSuccessConsumer(
    private val presenter: ArticlePresenter,
    private val status: Int,
    private val message: String,
) : Consumer<Any> {
    override fun accept(t: Any) {
        // A value that is not ResponseData throws ClassCastException here instead of reaching the
        // view.
        onContentResponse(presenter, status, message, t as ResponseData)
    }

    private fun onContentResponse(
        p: ArticlePresenter,
        status: Int,
        message: String,
        article: ResponseData,
    ) {
        (p.rootView)?.let { view ->
            view.showLoading()
            view.onTaskFailed(article, status, message)
        }
    }
}
