package app.listener2

import jsonpath.ResponseData

/** Starts a request's data with one field: [key] = [value] in the in-pojo of [data] (or of a new one). */
object ParamsBuilder {
    @JvmStatic
    fun build(data: ResponseData?, key: String, value: Any?): ResponseData =
        (data ?: ResponseData(null)).setInPojo(key, value)

    @JvmStatic
    fun create(data: ResponseData?, key: String, value: Any?): ResponseData = build(data, key, value)

    @JvmStatic
    fun of(data: ResponseData?, key: String, value: Any?): ResponseData = build(data, key, value)
}
