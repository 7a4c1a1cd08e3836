/*
 * Delivers one Rx callback value to the ListPresenter's view. Kind 0 sets the load status and
 * calls showStatus with the ResponseData. Any other kind sets the status and shows the Throwable
 * as a coded error.
 */
package app.event

import app.error.ExceptionHandler
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

// kind 0 handles the response, any other kind the error
class ListResultConsumer(private val presenter: ListPresenter, private val status: LoadStatus, private val kind: Int) : Consumer<Any> {

    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                presenter.rootView?.run {
                    setLoadStatus(status)
                    // The same status is both set and passed to showStatus, so the view can tell
                    // which load produced the data.
                    showStatus(t as ResponseData,status)
                }
            }
            else -> {
                presenter.rootView?.run {
                    setLoadStatus(status)
                    showCodeMessage(ExceptionHandler.handleException(t as Throwable),ExceptionHandler.errorCode,status)
                }
            }
        }
    }
}
