// Stand-in for OkHttp's HttpLoggingInterceptor (obfuscated ef.a_2): the level is the int field
// a_5 (the shrunk build's enum number, ordinal + 1: 1 NONE, 2 BASIC, 3 HEADERS, 4 BODY); the
// logging is done by the real interceptor.
package ef

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class a_2(logger: HttpLoggingInterceptor.Logger) : Interceptor {
    private val real = HttpLoggingInterceptor(logger)

    /** level */
    var a_5: Int
        get() = real.level.ordinal + 1
        set(value) {
            real.level = HttpLoggingInterceptor.Level.values()[value - 1]
        }

    override fun intercept(chain: Interceptor.Chain): Response = real.intercept(chain)
}
