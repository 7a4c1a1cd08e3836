package json

import jsonpath.ResponseData

/**
 * The speaking module's request and reply envelope: jsonpath.ResponseData (values put into
 * in.pojo; the reply's rtcode, rtnote, out.list and out.pojo read back) under the names these
 * screens use.
 */
class ApiResponse(json: Any?) : ResponseData(json) {

    /** The reply's rtcode ("0000" is success). */
    fun getCode(): String? = rtCode

    fun code(): String? = rtCode

    /** The reply's rtnote. */
    fun message(): String? = rtNote

    /** The reply's out.list, or null when there is none. */
    @Suppress("UNCHECKED_CAST")
    fun getList(): MutableList<MutableMap<String, Any>>? = outList as MutableList<MutableMap<String, Any>>?

    fun getDataList(): MutableList<MutableMap<String, Any>>? = getList()

    fun putInt(key: String, value: Int): ResponseData = put(key, value)

    /** The envelope as JSON text. */
    fun toJsonString(): String = toJson()

    /** A value of the reply's out.pojo. */
    operator fun get(key: String): Any? = getOutPojo(key)
}
