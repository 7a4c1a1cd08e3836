package app.callback

import app.contract2.BasePresenter
import app.error.ExceptionHandler
import oc.b_2

/** Failure of the change-owner request: ends the loading state and shows the handled message. */
class ChangeLordErrorConsumer(private val presenter: BasePresenter<out ChangeLordView>) : b_2<Throwable> {
    override fun accept(e: Throwable) {
        presenter.rootView?.apply {
            setLoadStatus()
            showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode)
        }
    }
}
