package consumer

import app.error.ExceptionHandler
import app.event.SyllablesPresenter
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

/** Hands the reply to "remove this wrong word" to the screen of [presenter]. */
class WrongWordRemoveConsumer(private val presenter: SyllablesPresenter) : Consumer<Any> {
    override fun accept(t: Any) {
        presenter.rootView?.apply {
            setLoadStatus()
            onHintHidden(t as ResponseData)
        }
    }
}

/** Hands a failed "remove this wrong word" request to the screen of [presenter]. */
class WrongWordRemoveErrorConsumer(private val presenter: SyllablesPresenter) : Consumer<Any> {
    override fun accept(t: Any) {
        presenter.rootView?.apply {
            setLoadStatus()
            showCodeMessage(ExceptionHandler.handleException(t as Throwable), ExceptionHandler.errorCode)
        }
    }
}
