// Stand-in for Retrofit's GsonConverterFactory (obfuscated qg.a_2): the real factory for [gson].
package qg

import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

class a_2(gson: Gson) : Converter.Factory() {
    private val real = GsonConverterFactory.create(gson)

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
        real.responseBodyConverter(type, annotations, retrofit)

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ) = real.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
}
