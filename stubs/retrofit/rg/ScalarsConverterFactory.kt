// Stand-in for Retrofit's ScalarsConverterFactory (obfuscated rg.k_2): the real factory.
package rg

import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.lang.reflect.Type

class k_2 : Converter.Factory() {
    private val real = ScalarsConverterFactory.create()

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
        real.responseBodyConverter(type, annotations, retrofit)

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ) = real.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
}
