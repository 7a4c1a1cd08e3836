/*
 * RxJava error consumer that runs each Throwable through ExceptionHandler.handleException and
 * passes the result to g_2.a.
 */
package app.contract2

import app.error.ExceptionHandler
import com.blankj.utilcode.util.g_2
import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        g_2.a(ExceptionHandler.handleException(throwable))
    }
}
