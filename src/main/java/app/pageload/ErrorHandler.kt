/*
 * Error consumer that shows ExceptionHandler's message and error code for a Throwable on the
 * loader's view, and does nothing when no view is attached.
 */
package app.pageload

import app.error.ExceptionHandler
import io.reactivex.functions.Consumer

class ErrorHandler(
    private val owner: RemotePageLoader,
    private val kind: Int,
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        owner.rootView?.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode)
    }
}
