package app.network

import app.api.ApiServiceHolder
import app.login.AppPaths
import app.rx.LifecycleTransformer
import kc.e_2
import jsonpath.ResponseData
import te.b0_2

class RequestClient {

    fun request(requestBody: b0_2): e_2<ResponseData> {
        val paths = AppPaths
        // Each call posts the body through the shared service and attaches a new
        // LifecycleTransformer.
        return ApiServiceHolder.service
            .selectLexicons(requestBody)
            .b(LifecycleTransformer())
    }
}
