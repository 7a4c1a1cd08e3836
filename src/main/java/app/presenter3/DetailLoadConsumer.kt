/*
 * Forwards one Rx event, a response or a throwable, to the view attached to the DetailPresenter,
 * setting the given load status before calling back.
 */
package app.presenter3

import app.error.ExceptionHandler
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

// Kind 0 delivers the response, any other kind reports the error.
class DetailLoadConsumer(
    private val presenter: DetailPresenter,
    private val status: LoadStatus,
    private val kind: Int
) : Consumer<Any> {

    override fun accept(o: Any) {
        when (kind) {
            // A kind that does not match the event type fails this cast with ClassCastException.
            0 -> { val data = o as ResponseData
                val view = presenter.rootView
                // Without an attached view nothing is set or delivered.
                if (view != null) { view.setLoadStatus(status); view.onClose(data) } }
            else -> { val throwable = o as Throwable
                val view = presenter.rootView
                // handleException is called before errorCode is read, by left-to-right argument
                // evaluation.
                if (view != null) { view.setLoadStatus(status); view.showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode, status) } }
        }
    }
}
