// Part of the OkHttp stand-in: points the app at the local server stand-in. When the system
// property server.url is set (e.g. http://127.0.0.1:34567), a request whose host ends in ".example"
// goes to that scheme, host and port instead, path and query kept.
package te

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/** The first interceptor of every client x_2 builds. */
object LocalServerRedirect : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val server = System.getProperty("server.url")?.toHttpUrlOrNull()
        if (server == null || !request.url.host.endsWith(".example")) {
            return chain.proceed(request)
        }
        val url = request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
