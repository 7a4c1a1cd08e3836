package app.event

import app.error.ExceptionHandler
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

// kind 0 handles the response, any other kind the error
class ProfileResultConsumer(private val presenter: SettingPresenter, private val status: LoadStatus, private val kind: Int) : Consumer<Any> {

    /**
     * kind 0 expects a ResponseData and any other kind a Throwable; a mismatch throws.
     */
    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                presenter.rootView?.run {
                    setLoadStatus(status)
                    onItemCollect(t as ResponseData)
                }
            }
            else -> {
                presenter.rootView?.run {
                    // On error, the default (OPERATE) load status is cleared, yet status is still passed to
                    // showCodeMessage.
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(t as Throwable),ExceptionHandler.errorCode,status)
                }
            }
        }
    }
}
