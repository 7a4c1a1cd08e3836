// Stand-in for OkHttp's HttpUrl (obfuscated te.t_2) and its Builder (t_2.a_2), as Retrofit's
// inlined baseUrl check uses them; parsing is done by the real okhttp3.HttpUrl.
package te

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/** A parsed URL; [real] is the okhttp3.HttpUrl. */
class t_2(val real: HttpUrl) {

    /** pathSegments: "https://h/a/" gives ["a", ""]. */
    val f_3: List<String>
        get() = real.pathSegments

    override fun toString() = real.toString()

    /** HttpUrl.Builder */
    class a_2 {
        private var url: HttpUrl? = null

        /** parse: reads [input], resolved against [base] when given; throws IllegalArgumentException if invalid. */
        fun f(base: t_2?, input: String): a_2 {
            url = base?.real?.resolve(input) ?: input.toHttpUrl()
            return this
        }

        /** build */
        fun c(): t_2 = t_2(url ?: throw IllegalStateException("no URL parsed"))
    }
}
