package app.dispatch

import app.error.ExceptionHandler
import app.provider.FirstServiceHolder
import oc.b_2

/** Hands a failed one-tap login request of [owner] to its screen: loading ends, the error is shown. */
class LoginErrorConsumer(private val owner: FirstServiceHolder) : b_2<Any> {
    override fun accept(t: Any) {
        owner.rootView?.apply {
            setLoadStatus()
            showCodeMessage(ExceptionHandler.handleException(t as Throwable), ExceptionHandler.errorCode)
        }
    }
}
