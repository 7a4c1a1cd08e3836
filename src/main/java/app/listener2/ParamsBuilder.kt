package app.listener2

import jsonpath.ResponseData

/**
 * Starts (or continues) a request envelope with one field already in it: the given envelope, or a
 * new one when null, with value put into in.pojo under key.
 */
object ParamsBuilder {
    @JvmStatic
    fun build(data: ResponseData?, key: String, value: Any?): ResponseData =
        (data ?: ResponseData(null)).put(key, value)

    /** build under the other names callers use. */
    @JvmStatic
    fun create(data: ResponseData?, key: String, value: Any?): ResponseData = build(data, key, value)

    @JvmStatic
    fun of(data: ResponseData?, key: String, value: Any?): ResponseData = build(data, key, value)
}
