/*
 * Forwards one Rx event, a response or a throwable, to the view attached to the ProgressPresenter,
 * setting the given load status before the callback.
 */
package app.presenter3

import app.error.ExceptionHandler
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

// Kind 0 delivers the response, any other kind reports the error.
class QuestionLoadConsumer(
    private val presenter: ProgressPresenter,
    private val status: LoadStatus,
    private val kind: Int
) : Consumer<Any> {

    override fun accept(o: Any) {
        when (kind) {
            0 -> { val data = o as ResponseData
                val view = presenter.rootView
                // The same status is set on the view and also passed to onLoadStatusChanged with
                // the data.
                if (view != null) { view.setLoadStatus(status); view.onLoadStatusChanged(data, status) } }
            else -> { val throwable = o as Throwable
                val view = presenter.rootView
                // With no view attached the error is ignored; handleException runs before
                // errorCode is read.
                if (view != null) { view.setLoadStatus(status); view.showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode, status) } }
        }
    }
}
