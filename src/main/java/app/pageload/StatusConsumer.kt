/*
 * Consumer that sets its fixed LoadStatus on the status loader's view before it delivers anything.
 * Kind 0 then passes a result to onItemChanged, and any other kind shows a Throwable's message and
 * code with that same status. With no view attached it does nothing.
 */
package app.pageload

import com.zenbemex.sakura.base.bean.LoadStatus
import app.error.ExceptionHandler
import io.reactivex.functions.Consumer
import jsonpath.ResponseData

class StatusConsumer(
    private val owner: StatusLoader,
    private val status: LoadStatus,
    private val kind: Int,
) : Consumer<Any> {
    override fun accept(o: Any) {
        if (kind == 0) {
            val data = o as ResponseData
            val value = owner.rootView
            value?.let {
                it.setLoadStatus(status)
                it.onItemChanged(data)
            }
        } else {
            val e = o as Throwable
            val value = owner.rootView
            value?.let {
                it.setLoadStatus(status)
                it.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode, status)
            }
        }
    }
}
