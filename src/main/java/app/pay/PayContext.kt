package app.pay

import android.app.Activity
import android.os.Handler

/**
 * 支付宝支付上下文持有者
 */
class PayContext(
    val activity: Activity,
    val handler: Handler
)
