package common

import android.os.Handler
import app.login.FileTransferClient

/**
 * Posts the speaking module's requests as the signed form every request uses (json + sign); the
 * reply text reaches the handler as message `what`. A failure sends -1 (the screen shows its error
 * state) when showError, 0 (a toast) otherwise.
 */
object NetworkRequester {
    /** The object itself, for callers that write NetworkRequester.instance. */
    val instance: NetworkRequester
        get() = this

    @JvmStatic
    fun post(json: String, url: String, handler: Handler, what: Int, showError: Boolean, tag: Any?) =
        FileTransferClient.postJsonInternal(json, url, handler, what, 0, showError, tag)

    @JvmStatic
    fun request(json: String, url: String, handler: Handler, what: Int, showError: Boolean, tag: Any?) =
        post(json, url, handler, what, showError, tag)

    /** As post, with a list position handed back as the message's arg1. */
    @JvmStatic
    fun request(json: String, url: String, handler: Handler?, what: Int, position: Int, tag: Any?) {
        FileTransferClient.postJsonInternal(json, url, handler ?: return, what, position, false, tag)
    }
}
