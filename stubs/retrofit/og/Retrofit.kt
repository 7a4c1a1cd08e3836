// Stand-in for Retrofit (obfuscated og.o_2, built through its constructor as the app's inlined
// Retrofit.Builder.build() does) and for create()'s InvocationHandler (og.n_2). Both hand on to a
// real retrofit2.Retrofit over the stand-in OkHttp client.
package og

import okhttp3.ResponseBody
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.concurrent.Executor

class o_2(
    callFactory: te.x_2,
    baseUrl: te.t_2,
    converterFactories: List<Converter.Factory>,
    callAdapterFactories: List<CallAdapter.Factory>,
    callbackExecutor: Executor?,
    validateEagerly: Boolean
) {
    /** validateEagerly */
    @JvmField
    val g = validateEagerly

    /**
     * The real Retrofit; its builder adds the built-in converters and default call adapters itself.
     * Eager validation is left to the caller, which runs [b] over the service's methods when [g] is set.
     */
    val real: Retrofit = Retrofit.Builder().apply {
        client(callFactory.real)
        baseUrl(baseUrl.real)
        converterFactories.filter { it !is a_2 }.forEach { addConverterFactory(ResponseBodyAsE0(it)) }
        callAdapterFactories.filter { it !is k_2.DefaultCallAdapters }.forEach { addCallAdapterFactory(it) }
        callbackExecutor?.let { callbackExecutor(it) }
    }.build()

    /** loadServiceMethod: parses [method]'s annotations now, throwing if they are invalid. */
    fun b(method: Method): Any =
        Retrofit::class.java.getDeclaredMethod("loadServiceMethod", Method::class.java)
            .apply { isAccessible = true }
            .invoke(real, method)

    /**
     * Gives [factory]'s response converters the body as a te.e0_2, the ResponseBody type the app's
     * converters (ResponseDecryptConverter) are written for.
     */
    private class ResponseBodyAsE0(private val factory: Converter.Factory) : Converter.Factory() {
        override fun responseBodyConverter(
            type: Type,
            annotations: Array<Annotation>,
            retrofit: Retrofit
        ): Converter<ResponseBody, *>? {
            @Suppress("UNCHECKED_CAST")
            val converter = factory.responseBodyConverter(type, annotations, retrofit) as Converter<ResponseBody, *>?
                ?: return null
            return Converter<ResponseBody, Any?> { body -> converter.convert(body as? te.e0_2 ?: te.e0_2(body)) }
        }

        override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<Annotation>,
            methodAnnotations: Array<Annotation>,
            retrofit: Retrofit
        ) = factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)

        override fun stringConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit) =
            factory.stringConverter(type, annotations, retrofit)
    }
}

/** create()'s InvocationHandler: each call goes to the real Retrofit's implementation of [service]. */
class n_2(retrofit: o_2, service: Class<*>) : InvocationHandler {
    @Suppress("UNCHECKED_CAST")
    private val target: Any = retrofit.real.create(service as Class<Any>)

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? =
        try {
            method.invoke(target, *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
}
