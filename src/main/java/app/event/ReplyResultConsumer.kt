/*
 * Delivers one Rx callback value to the SubscribePresenter's ItemMarkListener view. Kinds 0 and 2
 * both set the load status and pass the ResponseData to onItemMark. Kind 1 and any other kind set
 * the status and show the Throwable as a coded error. For example, kind 3 reaches the else branch
 * and casts its value to Throwable.
 */
package app.event

import app.error.ExceptionHandler
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

// kinds 0 and 2 handle the response, kind 1 and any other kind the error
class ReplyResultConsumer(private val presenter: SubscribePresenter, private val status: LoadStatus, private val kind: Int) : Consumer<Any> {

    override fun accept(t: Any) {
        // Every branch calls setLoadStatus(status) before notifying the view.
        when (kind) {
            0 -> {
                presenter.rootView?.run {
                    setLoadStatus(status)
                    onItemMark(t as ResponseData)
                }
            }
            1 -> {
                presenter.rootView?.run {
                    setLoadStatus(status)
                    showCodeMessage(ExceptionHandler.handleException(t as Throwable),ExceptionHandler.errorCode,status)
                }
            }
            // Does the same as kind 0.
            2 -> {
                presenter.rootView?.run {
                    setLoadStatus(status)
                    onItemMark(t as ResponseData)
                }
            }
            else -> {
                // Does the same as kind 1.
                presenter.rootView?.run {
                    setLoadStatus(status)
                    showCodeMessage(ExceptionHandler.handleException(t as Throwable),ExceptionHandler.errorCode,status)
                }
            }
        }
    }
}
