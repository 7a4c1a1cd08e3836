/*
 * Handles a Throwable by type: 0 sets LAYOUT status and shows the handled message with
 * ExceptionHandler.errorCode and that status, while any other type only logs the handled message.
 */
package callback.handler

import com.blankj.utilcode.util.g_2
import com.zenbemex.sakura.base.bean.LoadStatus
import app.ui.content.ContentView
import app.error.ExceptionHandler
import io.reactivex.functions.Consumer

class ErrorConsumer(
    private val owner: ContentOwner,
    private val type: Int,
) : Consumer<Any> {
    override fun accept(t: Any) {
        when (type) {
            0 -> (owner.rootView as ContentView?)?.apply {
                val error = t as Throwable
                val loadStatus = LoadStatus.LAYOUT
                setLoadStatus(loadStatus)
                // errorCode is read after handleException returns, since Kotlin evaluates
                // arguments left to right.
                showCodeMessage(ExceptionHandler.handleException(error), ExceptionHandler.errorCode, loadStatus)
            }
            else -> (owner.rootView as ContentView?)?.apply {
                val error = t as Throwable
                g_2.a("移除学习记录异常:${ExceptionHandler.handleException(error)}")
            }
        }
    }
}
