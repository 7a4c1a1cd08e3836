/*
 * Passes an RxJava result or error to the RefreshPresenter's rootView and skips the call when that
 * view is null. With branch 0 the item is cast to ResponseData, the stored load status is set and
 * onProgress is called. With any other branch the item is cast to Throwable, the status is reset,
 * and ExceptionHandler's message and errorCode are shown.
 */
package presenter2

import app.error.ExceptionHandler
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

/**
 * branch为0时处理加载结果，其余为加载失败
 */
class LoadConsumer(private val presenter: RefreshPresenter, private val loadStatus: LoadStatus, private val branch: Int) : Consumer<Any> {
    override fun accept(t: Any) {
        when (branch) {
            0 -> {
                val view = presenter.rootView

                view?.apply {
                    setLoadStatus(loadStatus)
                    t as ResponseData
                    onProgress(t)
                }
            }
            else -> {
                val view = presenter.rootView
                view?.apply {
                    setLoadStatus()
                    t as Throwable
                    showCodeMessage(ExceptionHandler.handleException(t),ExceptionHandler.errorCode,loadStatus)
                }
            }
        }

    }
}
