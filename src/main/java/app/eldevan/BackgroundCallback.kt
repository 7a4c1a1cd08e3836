/*
 * Logs the outcome of the offline-push background call: success at debug level, failures with
 * their code and description.
 */
package app.eldevan

import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.v2.V2TIMCallback

class BackgroundCallback : V2TIMCallback {
    override fun onSuccess() {
        LogUtils.d("doBackground success")
    }

    override fun onError(code: Int, desc: String) {
        LogUtils.a("doBackground err = $code, desc = $desc")
    }
}
