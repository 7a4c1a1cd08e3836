/*
 * a runs an Alipay AuthTask with the holder's activity and authInfo and wraps the result map in a
 * Message with what = 1; e sends any Message it gets through the holder's Handler; d has an empty
 * body.
 */
package app.login

import android.os.Message
import com.alipay.sdk.app.AuthTask

class AuthTaskHandler(private val context: ActivityHandlerHolder, private val authInfo: String) :
    com.blankj.utilcode.util.k_2.b_2() {

    override fun a(): Any? {
        val authTask = AuthTask(context.activity)
        val result: Map<String, String> = authTask.authV2(authInfo, true)
        val msg = Message()
        msg.what = 1
        msg.obj = result
        return msg
    }

    override fun d(e: Throwable?) {

    }

    override fun e(t: Any?) {
        val msg = t as? Message
        msg?.let {
            context.handler.sendMessage(it)
        }

    }

}
