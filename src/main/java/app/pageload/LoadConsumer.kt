/*
 * Consumer whose kind picks its role. Kind 0 casts the input to ResponseData and passes it to
 * onItemResume, and any other kind casts it to Throwable and shows its message and code.
 * RemotePageLoader uses kind 1 as its error path, so an input of the other type would throw
 * ClassCastException.
 */
package app.pageload

import app.error.ExceptionHandler
import io.reactivex.functions.Consumer
import jsonpath.ResponseData

class LoadConsumer(
    private val owner: RemotePageLoader,
    private val kind: Int,
) : Consumer<Any> {
    override fun accept(o: Any) {
        if (kind == 0) {
            val data = o as ResponseData
            owner.rootView?.onItemResume(data)
        } else {
            val e = o as Throwable
            owner.rootView?.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode)
        }
    }
}
