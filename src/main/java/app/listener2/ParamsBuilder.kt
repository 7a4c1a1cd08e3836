package app.listener2

import jsonpath.ResponseData

/** Puts one input parameter into a request, making the request when none is given. */
object ParamsBuilder {
    @JvmStatic
    fun build(data: ResponseData?, key: String, value: Any?): ResponseData = (data ?: ResponseData(null)).put(key, value)

    @JvmStatic
    fun create(data: ResponseData?, key: String, value: Any?): ResponseData = build(data, key, value)

    @JvmStatic
    fun of(data: ResponseData?, key: String, value: Any?): ResponseData = build(data, key, value)
}
