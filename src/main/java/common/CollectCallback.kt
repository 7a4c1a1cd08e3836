package common

import android.os.Handler
import android.os.Message
import com.zenbemex.sakura.utils.okhttp.callback.Callback
import te.c0_2
import te.e_2

/**
 * Hands a favourites-list reply to the screen's handler: the reply text as message [what]; a
 * failure as message [failWhat] (arg1 as in HttpCallback) when [showError], else as message 0.
 */
class CollectCallback(
    private val url: String,
    private val handler: Handler,
    private val showError: Boolean,
    private val failWhat: Int,
    private val what: Int
) : Callback<String>() {

    override fun parseNetworkResponse(response: c0_2, id: Int): String = response.g?.e() ?: ""

    override fun onError(call: e_2, e: Exception?, id: Int) {
        if (showError) Message.obtain(handler, failWhat, HttpCallback.failureCode(e), 0, url).sendToTarget()
        else Message.obtain(handler, 0, url).sendToTarget()
    }

    override fun onResponse(response: String, id: Int) {
        Message.obtain(handler, what, response).sendToTarget()
    }
}
