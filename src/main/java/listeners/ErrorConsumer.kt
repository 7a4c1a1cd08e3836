package listeners

import com.blankj.utilcode.util.ToastUtils
import io.reactivex.functions.Consumer

/** A failed speaking request: the user is told the request failed. */
class ErrorConsumer private constructor() : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
        ToastUtils.f("请求失败，请稍后重试")
    }

    companion object {
        @JvmStatic
        val instance = ErrorConsumer()
    }
}
