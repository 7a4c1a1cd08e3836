/*
 * Retrofit asks each registered factory in turn for a converter matching an endpoint's reply type,
 * and uses the first non-null one.
 */
package app.api

import jsonpath.ResponseData
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/** Gives ResponseDecryptConverter to every endpoint that answers a ResponseData. */
class DecryptConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Only the exact ResponseData class matches; any other type returns null, so Retrofit
        // moves on to the next factory.
        if (type != ResponseData::class.java) return null
        @Suppress("UNCHECKED_CAST")
        return ResponseDecryptConverter<Any>() as Converter<ResponseBody, *>
    }
}
