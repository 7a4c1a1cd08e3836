package app.event

import app.error.ExceptionHandler
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

// kind 0 handles the response, any other kind the error
class CommentResultConsumer(private val presenter: ReplyPresenter, private val status: LoadStatus, private val kind: Int) : Consumer<Any> {

    /**
     * Does not return a value and does not rethrow, so the kind chosen at construction fixes which
     * branch handles every value this instance receives.
     */
    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                presenter.rootView?.run {
                    setLoadStatus(status)
                    // If a kind 0 instance gets anything but a ResponseData, the cast throws
                    // ClassCastException.
                    onItemPause(t as ResponseData)
                }
            }
            else -> {
                // Unlike kind 0, this branch never calls setLoadStatus. With no attached view, the
                // value is dropped.
                presenter.rootView?.run {
                    showCodeMessage(ExceptionHandler.handleException(t as Throwable),ExceptionHandler.errorCode,status)
                }
            }
        }
    }
}
