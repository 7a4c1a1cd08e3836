/*
 * Reports offline resource writes for one resourceId to the owner's ContentView. Types 0, 2 and 4
 * expect a Boolean and call onWriteResult with 0; types 1 and 3 and every other value expect a
 * Throwable, log its handled message and call onWriteResult with 1.
 */
package callback.handler

import com.blankj.utilcode.util.g_2
import app.ui.content.ContentView
import app.error.ExceptionHandler
import io.reactivex.functions.Consumer

class ResourceConsumer(
    private val owner: ContentOwner,
    private val resourceId: String,
    private val type: Int,
) : Consumer<Any> {

    override fun accept(t: Any) {
        when (type) {
            /** 试卷离线资源处理完成 */
            0 -> (owner.rootView as ContentView?)?.apply {
                // Both true and false lead to status 0, but a non-Boolean value throws before
                // onWriteResult runs.
                val result = t as Boolean
                g_2.d("试卷离线资源处理完成!")
                onWriteResult(resourceId, 0)
            }
            1 -> (owner.rootView as ContentView?)?.apply {
                val error = t as Throwable
                g_2.a(ExceptionHandler.handleException(error))
                onWriteResult(resourceId, 1)
            }
            /** 语法离线资源处理完成 */
            2 -> (owner.rootView as ContentView?)?.apply {
                val result = t as Boolean
                g_2.d("语法离线资源处理完成!")
                onWriteResult(resourceId, 0)
            }
            3 -> (owner.rootView as ContentView?)?.apply {
                val error = t as Throwable
                g_2.a(ExceptionHandler.handleException(error))
                onWriteResult(resourceId, 1)
            }
            /** 标日离线资源处理完成 */
            4 -> (owner.rootView as ContentView?)?.apply {
                val result = t as Boolean
                g_2.d("标日离线资源处理完成!")
                onWriteResult(resourceId, 0)
            }
            else -> (owner.rootView as ContentView?)?.apply {
                val error = t as Throwable
                g_2.a(ExceptionHandler.handleException(error))
                onWriteResult(resourceId, 1)
            }
        }
    }
}
