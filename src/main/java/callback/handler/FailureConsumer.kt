/*
 * Turns a Throwable into ContentView feedback by type: 0 sets OPERATE status and shows the handled
 * message and code, 1 only logs it, and any other type resets the load status, logs, and reports a
 * failed unzip.
 */
package callback.handler

import com.blankj.utilcode.util.g_2
import com.zenbemex.sakura.base.bean.LoadStatus
import app.ui.content.ContentView
import app.error.ExceptionHandler
import io.reactivex.functions.Consumer

class FailureConsumer(
    private val owner: ContentOwner,
    private val type: Int,
) : Consumer<Any> {

    override fun accept(t: Any) {
        when (type) {
            0 -> (owner.rootView as ContentView?)?.apply {
                val error = t as Throwable
                val loadStatus = LoadStatus.OPERATE
                setLoadStatus(loadStatus)
                showCodeMessage(ExceptionHandler.handleException(error), ExceptionHandler.errorCode, loadStatus)
            }
            1 -> (owner.rootView as ContentView?)?.apply {
                val error = t as Throwable
                g_2.a(ExceptionHandler.handleException(error))
            }
            else -> (owner.rootView as ContentView?)?.apply {
                val error = t as Throwable
                setLoadStatus()
                g_2.a(ExceptionHandler.handleException(error))
                // Reports failure through the same onUnzipResult callback that DecompressConsumer
                // calls with the unzip Boolean.
                onUnzipResult(false)
            }
        }
    }
}
