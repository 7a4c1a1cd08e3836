// Stand-in for the Alipay SDK's AuthTask: authorisation can't reach Alipay here, so it ends
// cancelled, answered the way the SDK reports an authorisation the user backed out of.
package com.alipay.sdk.app

import android.app.Activity

class AuthTask(private val activity: Activity?) {
    /** Returns resultStatus "6001" (cancelled) with its memo and an empty result for [authInfo]. */
    fun authV2(authInfo: String?, showLoading: Boolean): Map<String, String> =
        AlipayResults.cancelled("用户取消授权")
}

/** Builds the result map both tasks return (keys as in the SDK: resultStatus, result, memo). */
internal object AlipayResults {
    fun cancelled(memo: String): Map<String, String> =
        mapOf("resultStatus" to "6001", "result" to "", "memo" to memo)
}
