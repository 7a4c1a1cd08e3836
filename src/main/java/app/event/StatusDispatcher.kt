/*
 * Dispatches an RxJava Consumer callback for WrongLogPresenter. Kind 0 casts the value to
 * ResponseData and passes it to the view's onProgressStart. Any other kind casts it to Throwable
 * and shows ExceptionHandler's message and code. Both paths first apply the loadStatus given at
 * construction and do nothing when rootView is null.
 */
package app.event

import android.annotation.SuppressLint
import app.error.ExceptionHandler
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

@SuppressLint("CheckResult")
class StatusDispatcher(
    val presenter: WrongLogPresenter,
    val loadStatus: LoadStatus,
    val kind: Int
) : Consumer<Any> {

    /***
     * 异常（1）
     */
    private fun getMessage(obj: WrongLogPresenter, status: LoadStatus): Consumer<Any> {
        return Consumer<Any> { t ->
            obj.rootView?.apply {
                setLoadStatus(status)
                showCodeMessage(ExceptionHandler.handleException(t as Throwable), ExceptionHandler.errorCode, status)
            }
        }
    }

    /***
     * 请求结果（0）
     */
    private fun startProg(obj: WrongLogPresenter, status: LoadStatus): Consumer<Any> {
        return Consumer<Any> { t ->
            obj.rootView?.apply {
                setLoadStatus(status)
                onProgressStart(t as ResponseData)
            }
        }
    }

    override fun accept(t: Any) {
        when (kind) {
            0 -> startProg(presenter, loadStatus).accept(t)
            else -> getMessage(presenter, loadStatus).accept(t)
        }
    }
}
