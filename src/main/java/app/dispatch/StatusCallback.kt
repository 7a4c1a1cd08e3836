/*
 * Handles results for a ListPresenter view. Kind picks between two success callbacks and two error
 * paths, and each branch first applies the stored load status. Results are dropped when the
 * presenter's rootView is null.
 */
package app.dispatch

import app.error.ExceptionHandler
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

// kind selects which result of the list presenter is handled; type is the load status to apply.
class StatusCallback(
    @JvmField val presenter: ListPresenter,
    @JvmField val type: LoadStatus,
    @JvmField val kind: Int
) : Consumer<Any> {

    /**
     * Kinds 0 and 2 expect ResponseData. Kind 1 and every other value expect a Throwable, and a
     * mismatched value throws ClassCastException.
     */
    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                val responseData = t as ResponseData
                presenter.rootView?.apply {
                    setLoadStatus(type)
                    onPaperDetached(responseData)
                }
            }
            1 -> {
                val throwable = t as Throwable
                presenter.rootView?.apply {
                    setLoadStatus(type)
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }
            2 -> {
                val responseData = t as ResponseData
                presenter.rootView?.apply {
                    setLoadStatus(type)
                    onPaperClosed(responseData)
                }
            }
            else -> {
                // Unlike kind 1, this path also passes type to showCodeMessage, so the message
                // carries the same status that was just set.
                val throwable = t as Throwable
                presenter.rootView?.apply {
                    setLoadStatus(type)
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode, type)
                }
            }
        }
    }
}
