package app.contract2

import app.error.ExceptionHandler
import com.blankj.utilcode.util.g_2

/**
 * Error consumer: hands the result of ExceptionHandler.handleException to g_2.a and never
 * rethrows.
 */
object ErrorLogger : oc.b_2<Throwable> {
    override fun accept(throwable: Throwable) {
        g_2.a(ExceptionHandler.handleException(throwable))
    }
}
