package common

import android.os.Handler
import android.os.Message
import com.zenbemex.sakura.utils.okhttp.callback.Callback
import te.c0_2
import te.e_2
import java.lang.ref.SoftReference
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Hands a speaking-module reply to a screen's handler: the reply text as message [what]. A failure
 * goes as message [failWhat] with arg1 = 0 (no network), 500 (timed out) or 404 (any other
 * failure) when [showError], else as message 0 (a toast). The handler is held softly.
 */
class HttpCallback(
    private val handler: SoftReference<Handler>,
    private val showError: Boolean,
    private val url: String,
    private val failWhat: Int,
    private val what: Int
) : Callback<String>() {

    override fun parseNetworkResponse(response: c0_2, id: Int): String = response.g?.e() ?: ""

    override fun onError(call: e_2, e: Exception?, id: Int) {
        val target = handler.get() ?: return
        if (showError) Message.obtain(target, failWhat, failureCode(e), 0, url).sendToTarget()
        else Message.obtain(target, 0, url).sendToTarget()
    }

    override fun onResponse(response: String, id: Int) {
        val target = handler.get() ?: return
        Message.obtain(target, what, response).sendToTarget()
    }

    companion object {
        /** 0 when the host could not be reached, 500 on a timeout, 404 otherwise. */
        @JvmStatic
        fun failureCode(e: Exception?): Int = when (e) {
            is UnknownHostException, is java.net.ConnectException -> 0
            is SocketTimeoutException -> 500
            else -> 404
        }
    }
}
