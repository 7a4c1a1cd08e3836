package app.json

import jsonpath.JsonUtils

/** This map as a JSON object text; null when it cannot be written. */
val Map<*, *>.toJsonMap: String?
    get() = JsonUtils.toJsonMap(this)

/** This JSON object text as a map; null when it is no JSON object. */
fun String.parseMap(): Map<*, *>? = JsonUtils.parseMap(this)
