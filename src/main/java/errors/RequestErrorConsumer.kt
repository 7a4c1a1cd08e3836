package errors

import app.error.ExceptionHandler
import app.event.ShareImagePresenter
import com.zenbemex.sakura.base.bean.LoadStatus
import io.reactivex.functions.Consumer

/** Hands a failed page request of [presenter] to its screen, as a page-level error. */
class RequestErrorConsumer(private val presenter: ShareImagePresenter) : Consumer<Any> {
    override fun accept(t: Any) {
        presenter.rootView?.apply {
            setLoadStatus(LoadStatus.LAYOUT)
            showCodeMessage(ExceptionHandler.handleException(t as Throwable), ExceptionHandler.errorCode, LoadStatus.LAYOUT)
        }
    }
}
