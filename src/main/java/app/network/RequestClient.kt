/*
 * Sends a request body through the shared service's selectLexicons call, then passes the result to
 * b with a new LifecycleTransformer.
 */
package app.network

import app.api.ApiServiceHolder
import app.login.AppPaths
import app.rx.LifecycleTransformer
import kc.e_2
import jsonpath.ResponseData
import okhttp3.RequestBody

class RequestClient {

    fun request(requestBody: RequestBody): e_2<ResponseData> {
        val paths = AppPaths
        return ApiServiceHolder.service
            .selectLexicons(requestBody)
            .b(LifecycleTransformer())
    }
}
