package app.listeners

import com.tencent.mmkv.MMKV
import jsonpath.ResponseData

/**
 * Copies a stored string (usually the login token) from an MMKV store into a request.
 * The description names the stored value in the error raised when the store returns null.
 */
object MmkvValueDispatcher {

    /** Reads key from the store mmkvId and puts it into the request's pojo under pojoKey. */
    @JvmStatic
    fun dispatchStoredString(
        mmkvId: String, key: String, default: String, description: String, data: ResponseData, pojoKey: String
    ) {
        val value = MMKV.mmkvWithID(mmkvId).decodeString(key, default)
            ?: throw NullPointerException(description)
        data.setInPojo(pojoKey, value)
    }

    @JvmStatic
    fun putMmkvString(
        mmkvId: String, key: String, default: String, description: String, data: ResponseData, pojoKey: String
    ) = dispatchStoredString(mmkvId, key, default, description, data, pojoKey)

    @JvmStatic
    fun putString(
        mmkvId: String, key: String, default: String, description: String, data: ResponseData, pojoKey: String
    ) = dispatchStoredString(mmkvId, key, default, description, data, pojoKey)

    @JvmStatic
    fun readValue(
        mmkvId: String, key: String, default: String, description: String, data: ResponseData, pojoKey: String
    ) = dispatchStoredString(mmkvId, key, default, description, data, pojoKey)

    /** Puts paramValue into the request under paramKey, then returns the stored string key. */
    @JvmStatic
    fun putParamAndReadString(
        data: ResponseData, paramKey: String, paramValue: Any?, mmkvId: String, key: String, default: String
    ): String {
        data.setInPojo(paramKey, paramValue)
        return MMKV.mmkvWithID(mmkvId).decodeString(key, default) ?: default
    }

    @JvmStatic
    fun getMmkvString(
        data: ResponseData, paramKey: String, paramValue: Any?, mmkvId: String, key: String, default: String
    ): String = putParamAndReadString(data, paramKey, paramValue, mmkvId, key, default)

    @JvmStatic
    fun putAndDecodeString(
        data: ResponseData, paramKey: String, paramValue: Any?, mmkvId: String, key: String, default: String
    ): String = putParamAndReadString(data, paramKey, paramValue, mmkvId, key, default)

    @JvmStatic
    fun putAndGetToken(
        data: ResponseData, paramKey: String, paramValue: Any?, mmkvId: String, key: String, default: String
    ): String = putParamAndReadString(data, paramKey, paramValue, mmkvId, key, default)
}
