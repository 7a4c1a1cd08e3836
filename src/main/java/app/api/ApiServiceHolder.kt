/*
 * Builds the single ApiService instance on first access and caches it for the rest of the process.
 * The lazy initializer runs under a lock; if it throws, nothing is stored and the next access runs
 * it again. The build checks the base URL, makes a client from a builder holding an interceptor
 * and a file under the app's cache directory, and gathers converter and call-adapter factories in
 * a fixed order. It hands all of these to o_2, which then serves the dynamic proxy that implements
 * ApiService.
 */
package app.api

import com.google.gson.Gson
import com.zenbemex.sakura.base.MyApplication
import ef.a_2
import og.k_2
import og.n_2
import og.o_2
import pg.g_2
import te.c_2
import te.t_2
import te.x_2
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

object ApiServiceHolder {

    @Suppress("UNCHECKED_CAST")
    val service: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val platform = k_2.a
        val converterFactories = ArrayList<Any>()
        val callAdapterFactories = ArrayList<Any>()
        converterFactories.add(og.a_2())
        var baseUrl: t_2? = null
        try {
            val urlBuilder = t_2.a_2()
            urlBuilder.f(null, "https://api.service.example/")
            baseUrl = urlBuilder.c()
        } catch (e: IllegalArgumentException) {
            // an unparsable URL is reported right below
        }
        // baseUrl stays null both when parsing throws, because the catch swallows the exception,
        // and when c() returns null, so either case ends in this one exception.
        if (baseUrl == null) {
            throw IllegalArgumentException("Illegal URL: https://api.service.example/")
        }
        val pathSegments = baseUrl.f_3
        // Rejects a base URL whose last path segment is not empty, the case the message ties to a
        // missing trailing slash; ApiService's relative paths are appended after that segment.
        if ("" != pathSegments[pathSegments.size - 1]) {
            throw IllegalArgumentException("baseUrl must end in /: $baseUrl")
        }
        val interceptor = a_2(PlayerConfig)
        interceptor.a_5 = 4
        val cacheFile = File(MyApplication.getAppContext().cacheDir, "cache")
        // The size argument is 50 × 1024 × 1024 = 52,428,800, and the 50L literal keeps the
        // arithmetic in Long.
        val cache = c_2(cacheFile, 50L * 1024 * 1024)
        val clientBuilder = x_2.b_2()
        clientBuilder.e.add(interceptor)
        clientBuilder.j = cache
        clientBuilder.k = null
        clientBuilder.b(15L, TimeUnit.SECONDS)
        clientBuilder.c(30L, TimeUnit.SECONDS)
        clientBuilder.d(30L, TimeUnit.SECONDS)
        val okHttpClient = x_2(clientBuilder)
        // The order of this list is passed to o_2 unchanged: og.a_2() first, then
        // DecryptConverterFactory, rg.k_2(), and the Gson-backed qg.a_2 last. Moving an entry
        // changes the order in which o_2 receives them.
        converterFactories.add(DecryptConverterFactory())
        converterFactories.add(rg.k_2())
        val gson = Gson()
        converterFactories.add(qg.a_2(gson))
        callAdapterFactories.add(g_2(null, false))
        val executor = platform.b()
        // The new list lets the platform's adapter be appended last while callAdapterFactories
        // stays as it was built.
        val adapterFactories = ArrayList(callAdapterFactories)
        adapterFactories.add(platform.a(executor))
        val allConverterFactories = ArrayList(converterFactories)
        // Casting to List<Nothing> is unchecked because generics are erased at runtime; the
        // @Suppress on service covers it.
        val retrofit = o_2(
                okHttpClient,
                baseUrl,
                allConverterFactories as List<Nothing>,
                adapterFactories as List<Nothing>,
                executor,
                false
        )
        // Both checks pass for ApiService as declared, since it is an interface with no
        // supertypes.
        if (!ApiService::class.java.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        if (ApiService::class.java.interfaces.isNotEmpty()) {
            throw IllegalArgumentException("API interfaces must not extend other interfaces.")
        }
        // eager validation of every declared endpoint
        if (retrofit.g) {
            val methodPlatform = k_2.a
            for (method in ApiService::class.java.declaredMethods) {
                if (!methodPlatform.d(method)) {
                    retrofit.b(method)
                }
            }
        }
        // newProxyInstance takes an InvocationHandler as its third argument, so every ApiService
        // call made through this object goes to n_2, which holds retrofit.
        Proxy.newProxyInstance(
                ApiService::class.java.classLoader,
                arrayOf<Class<*>>(ApiService::class.java),
                n_2(retrofit, ApiService::class.java)
        ) as ApiService
    }
}
