package indexspeak

import app.error.ExceptionHandler
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.ui.index.fragment.SpeakFragment
import io.reactivex.functions.Consumer

/** A failed speaking scenes request: the error view shows with the reason as a toast. */
class SpeakErrorConsumer(private val fragment: SpeakFragment) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        ToastUtils.f(ExceptionHandler.handleException(e))
        fragment.statusView?.d()
        fragment.finishRefresh()
    }
}
