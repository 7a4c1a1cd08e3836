// Stand-in for blankj utilcode's CacheDoubleUtils, under the names the app calls (getInstance,
// getString, put): a string cache kept in memory and in files under the app's cache dir.
package com.blankj.utilcode.util

import java.io.File
import java.security.MessageDigest

class CacheDoubleUtils private constructor() {
    private val memory = HashMap<String, String>()

    private fun file(key: String): File {
        val dir = File(Utils.getApp().cacheDir, "cacheUtils")
        dir.mkdirs()
        val hash = MessageDigest.getInstance("MD5").digest(key.toByteArray()).joinToString("") { "%02x".format(it) }
        return File(dir, "cdu_$hash")
    }

    /** Stores [value] under [key] in memory and on disk. */
    @Synchronized
    fun put(key: String, value: String) {
        memory[key] = value
        file(key).writeText(value)
    }

    /** The value under [key] from memory, else from disk, else [defaultValue]. */
    @Synchronized
    fun getString(key: String, defaultValue: String): String {
        memory[key]?.let { return it }
        val f = file(key)
        if (!f.isFile) return defaultValue
        return f.readText().also { memory[key] = it }
    }

    companion object {
        private val default by lazy { CacheDoubleUtils() }

        @JvmStatic
        fun getInstance(): CacheDoubleUtils = default
    }
}
