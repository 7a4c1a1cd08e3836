package presenter

import app.error.ExceptionHandler
import app.event.SyllablesPresenter
import com.zenbemex.sakura.base.bean.LoadStatus
import io.reactivex.functions.Consumer

/** Hands a failed wrong-word detail request to the screen of [presenter], as a page-level error. */
class WrongWordDetailErrorConsumer(private val presenter: SyllablesPresenter) : Consumer<Any> {
    override fun accept(t: Any) {
        presenter.rootView?.apply {
            setLoadStatus(LoadStatus.LAYOUT)
            showCodeMessage(ExceptionHandler.handleException(t as Throwable), ExceptionHandler.errorCode, LoadStatus.LAYOUT)
        }
    }
}
