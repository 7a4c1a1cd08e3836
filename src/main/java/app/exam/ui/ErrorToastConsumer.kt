/*
 * Shared RxJava error consumer that passes ExceptionHandler.handleException's result for any
 * Throwable to a toast.
 */
package app.exam.ui

import com.blankj.utilcode.util.ToastUtils
import app.error.ExceptionHandler
import io.reactivex.functions.Consumer

object ErrorToastConsumer: Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ToastUtils.f(ExceptionHandler.handleException(t))
    }
}
