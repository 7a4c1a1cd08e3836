// Stand-in for OkHttp's Call (obfuscated te.e_2), Callback (te.f_2), Request (te.a0_2),
// Response (te.c0_2) and ResponseBody (te.e0_2), under the names the app calls; each wraps the
// real okhttp3 object.
package te

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.BufferedSource
import java.io.IOException

/** A call; [real] is the okhttp3.Call. */
class e_2(val real: Call) {

    /** isCanceled */
    fun S() = real.isCanceled()

    /** request */
    fun V() = a0_2(real.request())

    /** enqueue: runs the call on the dispatcher and reports to [callback]. */
    fun U(callback: f_2) = real.enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) = callback.onFailure(this@e_2, e)

        override fun onResponse(call: Call, response: Response) = callback.onResponse(this@e_2, c0_2(response))
    })

    fun cancel() = real.cancel()
}

/** Callback */
interface f_2 {
    fun onFailure(call: e_2, e: IOException)

    fun onResponse(call: e_2, response: c0_2)
}

/** A request; the name follows the package's shrunk names, the app reaches it only as e_2.V(). */
class a0_2(val real: Request) {
    /** tag */
    fun b(): Any? = real.tag()
}

/** A response: c is the HTTP code, g the body. */
class c0_2(val real: Response) {
    /** code */
    val c: Int
        get() = real.code

    /** body */
    val g: e0_2? = real.body?.let(::e0_2)
}

/** The body of a response, a real ResponseBody over the one it wraps; e() reads it as text. */
class e0_2(private val body: ResponseBody) : ResponseBody() {
    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength() = body.contentLength()

    override fun source(): BufferedSource = body.source()

    /** string */
    fun e(): String = string()
}
