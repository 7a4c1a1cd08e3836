/*
 * An RxJava Consumer<Throwable> that turns each error into ExceptionHandler's message and hands it
 * to g_2.a.
 */
package app.login

import app.error.ExceptionHandler
import com.blankj.utilcode.util.g_2
import io.reactivex.functions.Consumer

object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        val message = ExceptionHandler.handleException(throwable)
        g_2.a(message)
    }
}
