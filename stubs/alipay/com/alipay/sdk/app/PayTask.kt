// Stand-in for the Alipay SDK's PayTask: the Alipay app and server can't be reached here, so every
// payment ends unpaid, answered the way the SDK reports a payment the user backed out of.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity?) {
    /**
     * Runs the payment for [orderInfo] (blocking in the real SDK, so callers use a worker thread)
     * and returns resultStatus "6001" (cancelled) with its memo and an empty result.
     */
    fun payV2(orderInfo: String?, showLoading: Boolean): Map<String, String> =
        AlipayResults.cancelled("用户中途取消")
}
