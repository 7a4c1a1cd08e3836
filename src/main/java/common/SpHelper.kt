package common

import com.tencent.mmkv.MMKV

/** Reads the logged-in member's stored values (the MMKV store named by the member id). */
class SpHelper private constructor() {

    private fun store(): MMKV = MMKV.mmkvWithID(MMKV.mmkvWithID("userLoginInfoFile").decodeString("memberId", ""))

    /** A stored whole number (numbers are kept as Long, like the coin balance). */
    fun getInt(key: String, defValue: Int): Int = store().decodeLong(key, defValue.toLong()).toInt()

    companion object {
        @JvmStatic
        val instance: SpHelper by lazy { SpHelper() }
    }
}
