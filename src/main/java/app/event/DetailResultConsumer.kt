/*
 * Delivers one Rx callback value to the CommentPresenter's view. Kind 0 treats the value as a
 * ResponseData and passes it to onStatusChanged. Any other kind treats it as a Throwable and shows
 * a coded error.
 */
package app.event

import app.error.ExceptionHandler
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

// kind 0 handles the response, any other kind the error
class DetailResultConsumer(private val presenter: CommentPresenter, private val status: LoadStatus, private val kind: Int) : Consumer<Any> {

    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                presenter.rootView?.run {
                    setLoadStatus(status)
                    // Unlike the other consumers, this one also passes the load status along with
                    // the response.
                    onStatusChanged(t as ResponseData, status)
                }
            }
            else -> {
                // Both branches set the load status first, so the view leaves its loading state
                // whether the call succeeds or fails.
                presenter.rootView?.run {
                    setLoadStatus(status)
                    showCodeMessage(ExceptionHandler.handleException(t as Throwable),ExceptionHandler.errorCode,status)
                }
            }
        }
    }
}
