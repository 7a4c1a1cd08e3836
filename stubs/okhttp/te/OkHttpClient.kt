// Stand-in for OkHttp's OkHttpClient (obfuscated te.x_2) and its Builder (x_2.b_2), with the
// fields the app's inlined code reads: a_5 the dispatcher, s the connection pool. Each builds a
// real okhttp3.OkHttpClient; every one of them sends `.example` hosts to the local server when
// the system property server.url is set (see LocalServerRedirect).
package te

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

class x_2(builder: b_2) {

    constructor() : this(b_2())

    /** The connection pool view; its list follows the connections this client opens. */
    @JvmField
    val s = k_2()

    /** The real client. */
    val real: OkHttpClient = OkHttpClient.Builder().apply {
        addInterceptor(LocalServerRedirect)
        builder.e.forEach { addInterceptor(it) }
        cache(builder.j?.real)
        connectTimeout(builder.connectMillis, TimeUnit.MILLISECONDS)
        readTimeout(builder.readMillis, TimeUnit.MILLISECONDS)
        writeTimeout(builder.writeMillis, TimeUnit.MILLISECONDS)
        eventListener(s)
    }.build()

    /** The dispatcher view over the real client's dispatcher. */
    @JvmField
    val a_5 = p_2(real.dispatcher)

    /** newCall: a call for [request] on this client. */
    fun newCall(request: Request) = e_2(real.newCall(request))

    /** OkHttpClient.Builder */
    class b_2 {
        /** interceptors */
        @JvmField
        val e: MutableList<Interceptor> = ArrayList()

        /** cache */
        @JvmField
        var j: c_2? = null

        /** OkHttp 3's internal cache slot; OkHttp 4 has none, the app only clears it. */
        @JvmField
        var k: Any? = null

        internal var connectMillis = 10_000L
        internal var readMillis = 10_000L
        internal var writeMillis = 10_000L

        /** connectTimeout */
        fun b(timeout: Long, unit: TimeUnit) = apply { connectMillis = unit.toMillis(timeout) }

        /** readTimeout */
        fun c(timeout: Long, unit: TimeUnit) = apply { readMillis = unit.toMillis(timeout) }

        /** writeTimeout */
        fun d(timeout: Long, unit: TimeUnit) = apply { writeMillis = unit.toMillis(timeout) }
    }
}
