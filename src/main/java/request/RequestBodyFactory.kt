package request

import app.util.buildSignedBody
import jsonpath.ResponseData
import okhttp3.FormBody

/** Builds the signed form body of a request, for callers that write RequestBodyFactory.create(data). */
object RequestBodyFactory {
    @JvmStatic
    fun create(data: ResponseData): FormBody = buildSignedBody(data)
}
