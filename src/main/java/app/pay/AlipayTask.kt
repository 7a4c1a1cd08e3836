/*
 * Runs a blocking Alipay payV2 call for the order string in the holder's activity, then posts the
 * result to the holder's handler.
 */
package app.pay

import android.os.Message
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.k_2

/**
 * 支付宝支付任务实现
 */
class AlipayTask(
    private val holder: PayContext,
    private val orderInfo: String
) : k_2.b_2() {
    // 后台线程中调起支付宝支付
    override fun a(): Any? {
        val alipay = PayTask(holder.activity)
        val result = alipay.payV2(orderInfo, true)
        val msg = Message()
        // The handler recognises this message by what = 1, and the result map travels in obj.
        msg.what = 1
        msg.obj = result
        return msg
    }

    // 支付结果交给Handler处理
    override fun e(result: Any?) {
        val message = result as Message?
        if (message != null) {
            holder.handler.sendMessage(message)
        }
    }

    // 失败时不做处理
    override fun d(t: Throwable?) {
    }
}
