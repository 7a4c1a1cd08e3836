/*
 * Forwards one Rx event, a response or a throwable, to the view attached to the
 * ReviewDetailPresenter, setting the given load status before the callback.
 */
package app.presenter3

import app.error.ExceptionHandler
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

// Kind 0 delivers the response, any other kind reports the error.
class ReviewLoadConsumer(
    private val presenter: ReviewDetailPresenter,
    private val status: LoadStatus,
    private val kind: Int
) : Consumer<Any> {

    override fun accept(o: Any) {
        when (kind) {
            // If kind 0 receives a non-ResponseData value, this cast throws ClassCastException.
            0 -> { val data = o as ResponseData
                val view = presenter.rootView
                // Without an attached view the response is ignored.
                if (view != null) { view.setLoadStatus(status); view.onOpen(data) } }
            else -> { val throwable = o as Throwable
                val view = presenter.rootView
                // handleException is evaluated before ExceptionHandler.errorCode is read for the
                // second argument.
                if (view != null) { view.setLoadStatus(status); view.showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode, status) } }
        }
    }
}
