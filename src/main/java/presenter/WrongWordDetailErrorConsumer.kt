package presenter

import app.error.ExceptionHandler
import app.event.SyllablesPresenter
import com.zenbemex.sakura.base.bean.LoadStatus
import oc.b_2

/** Hands a failed wrong-word detail request to the screen of [presenter], as a page-level error. */
class WrongWordDetailErrorConsumer(private val presenter: SyllablesPresenter) : b_2<Any> {
    override fun accept(t: Any) {
        presenter.rootView?.apply {
            setLoadStatus(LoadStatus.LAYOUT)
            showCodeMessage(ExceptionHandler.handleException(t as Throwable), ExceptionHandler.errorCode, LoadStatus.LAYOUT)
        }
    }
}
