/*
 * Handles a Throwable by type: 0 and 1 only log the handled message under different prefixes,
 * while any other type resets the load status and calls showCodeMessage with the message and
 * ExceptionHandler.errorCode but no load status.
 */
package callback.handler

import com.blankj.utilcode.util.g_2
import app.ui.content.ContentView
import app.error.ExceptionHandler
import io.reactivex.functions.Consumer

class LogErrorConsumer(
    private val owner: ContentOwner,
    private val type: Int,
) : Consumer<Any> {

    override fun accept(t: Any) {
        when (type) {
            // When rootView is null even the log line is skipped.
            0 -> (owner.rootView as ContentView?)?.apply {
                val error = t as Throwable
                g_2.a("获取数据异常:${ExceptionHandler.handleException(error)}")
            }
            1 -> (owner.rootView as ContentView?)?.apply {
                val error = t as Throwable
                g_2.a("同步异常:${ExceptionHandler.handleException(error)}")
            }
            else -> (owner.rootView as ContentView?)?.apply {
                val error = t as Throwable
                setLoadStatus()
                showCodeMessage(ExceptionHandler.handleException(error), ExceptionHandler.errorCode)
            }
        }
    }
}
