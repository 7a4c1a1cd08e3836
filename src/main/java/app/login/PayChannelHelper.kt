package app.login

import jsonpath.JsonUtils
import jsonpath.ResponseData
import app.util.getTypedValue
import com.tencent.mmkv.MMKV

object PayChannelHelper {

    /**
     * 解析支付通道关闭状态
     * 1. 传入非空 map 时，整个 map 写入本地缓存，并按 key 取值
     * 2. 如果 map 为空或 null，就按 key 查本地缓存
     * 3. 缓存中未取到值且要求清缓存时，就清掉
     * 未取到值时返回 0
     */
    fun resolveChannelClose(
        map: Map<*, *>? = null,
        key: String? = null,
        cache: Boolean = false
    ): Int {
        // 有 map 就用
        if (!map.isNullOrEmpty()) {
            JsonUtils.toJsonMap(map)?.also { json ->
                MMKV.mmkvWithID("pay_channel_close")
                    .encode("pay_channel_close", json)
            }
            return if (key.isNullOrEmpty()) 0 else getTypedValue<Number>(map, key, 0).toInt()
        }

        // map 为空，先查缓存
        if (!key.isNullOrEmpty()) {
            val cacheJson = MMKV.mmkvWithID("pay_channel_close")
                .decodeString("pay_channel_close", "")
            if (!cacheJson.isNullOrEmpty()) {
                JsonUtils.parseMap(cacheJson)?.also { parsedMap ->
                    return getTypedValue<Number>(parsedMap, key, 0).toInt()
                }
            }
        }

        // 要清缓存
        if (cache) {
            MMKV.mmkvWithID("pay_channel_close").remove("pay_channel_close")
        }

        return 0
    }

    /** The channel's close state (1 = closed) from [map], or from the cache when [map] is empty. */
    fun getChannelState(map: Map<*, *>?, key: String): Int = resolveChannelClose(map, key)

    /**
     * 根据 ResponseData 缓存支付通道关闭状态
     */
    fun cacheFromData(data: ResponseData) {
        val payChannelCloseMap =
            data.getOutPojo("payChannelClose") as? Map<*, *>
        if (payChannelCloseMap != null) {
            resolveChannelClose(map = payChannelCloseMap, cache = true)
        }
    }

    /** Stores the closed pay channels that a reply carries in its payChannelClose field. */
    fun saveChannels(data: ResponseData) {
        resolveChannelClose(data.getOutPojo("payChannelClose") as? Map<*, *>)
    }
}
