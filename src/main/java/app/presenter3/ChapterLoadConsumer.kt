/*
 * Forwards one Rx event, either a response or a throwable, to the view attached to the
 * ChapterDetailPresenter, setting the given load status before the callback.
 */
package app.presenter3

import app.error.ExceptionHandler
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

// Kind 0 delivers the response, any other kind reports the error.
class ChapterLoadConsumer(
    private val presenter: ChapterDetailPresenter,
    private val status: LoadStatus,
    private val kind: Int
) : Consumer<Any> {

    override fun accept(o: Any) {
        when (kind) {
            // The cast throws ClassCastException if kind 0 receives anything but ResponseData, so
            // kind must match the stream event this consumer is subscribed to.
            0 -> { val data = o as ResponseData
                val view = presenter.rootView
                // With no view attached the event is ignored and no status is set.
                if (view != null) { view.setLoadStatus(status); view.onSelected(data) } }
            else -> { val throwable = o as Throwable
                val view = presenter.rootView
                // Arguments are evaluated left to right, so handleException runs before
                // ExceptionHandler.errorCode is read.
                if (view != null) { view.setLoadStatus(status); view.showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode, status) } }
        }
    }
}
