package app.callback

import app.contract2.BasePresenter
import app.error.ExceptionHandler
import io.reactivex.functions.Consumer

/** Failure of the change-owner request: ends the loading state and shows the handled message. */
class ChangeLordErrorConsumer(private val presenter: BasePresenter<out ChangeLordView>) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        presenter.rootView?.apply {
            setLoadStatus()
            showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode)
        }
    }
}
