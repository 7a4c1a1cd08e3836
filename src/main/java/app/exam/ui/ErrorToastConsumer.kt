package app.exam.ui

import com.blankj.utilcode.util.ToastUtils
import app.error.ExceptionHandler
import oc.b_2

/**
 * Turns any stream error into a toast showing the handled message.
 */
object ErrorToastConsumer: b_2<Throwable> {
    override fun accept(t: Throwable) {
        ToastUtils.f(ExceptionHandler.handleException(t))
    }
}
