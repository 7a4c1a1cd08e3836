// Stand-in for blankj utilcode's CacheDoubleUtils, under the names the app calls (getInstance,
// getString, put; also as CacheManager: put with a lifetime in seconds, get, getLong, getMap,
// putMap): a cache of serializable values kept in memory and in files under the app's cache dir.
package com.blankj.utilcode.util

import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.security.MessageDigest

class CacheDoubleUtils private constructor() {
    /** A cached value and the time (ms) it expires at; -1 never expires. */
    private class Entry(val value: Serializable, val expireAt: Long) : Serializable

    private val memory = HashMap<String, Entry>()

    private fun file(key: String): File {
        val dir = File(Utils.getApp().cacheDir, "cacheUtils")
        dir.mkdirs()
        val hash = MessageDigest.getInstance("MD5").digest(key.toByteArray()).joinToString("") { "%02x".format(it) }
        return File(dir, "cdu_$hash")
    }

    /** Stores [value] under [key] in memory and on disk, for [saveTime] seconds (-1: no limit). */
    @Synchronized
    fun put(key: String, value: Serializable, saveTime: Int = -1) {
        val entry = Entry(value, if (saveTime < 0) -1L else System.currentTimeMillis() + saveTime * 1000L)
        memory[key] = entry
        ObjectOutputStream(file(key).outputStream()).use { it.writeObject(entry) }
    }

    /** putMap: stores a map like [put]. */
    fun putMap(key: String, value: HashMap<String, Any>, saveTime: Int = -1) = put(key, value, saveTime)

    /** The live value under [key] from memory, else from disk; an expired one is removed. */
    @Synchronized
    private fun value(key: String): Serializable? {
        val entry = memory[key] ?: file(key).takeIf { it.isFile }?.let { f ->
            runCatching { ObjectInputStream(f.inputStream()).use { it.readObject() as Entry } }.getOrNull()
        } ?: return null
        if (entry.expireAt != -1L && entry.expireAt < System.currentTimeMillis()) {
            memory.remove(key)
            file(key).delete()
            return null
        }
        memory[key] = entry
        return entry.value
    }

    /** The string under [key], else [defaultValue]. */
    fun getString(key: String, defaultValue: String): String = value(key) as? String ?: defaultValue

    /** getSerializable: the value under [key] as the caller's type, else [defaultValue]. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, defaultValue: T): T = (value(key) as T?) ?: defaultValue

    /** The number under [key] as a Long, else [defaultValue]. */
    fun getLong(key: String, defaultValue: Long): Long = (value(key) as? Number)?.toLong() ?: defaultValue

    /** The map under [key], else [defaultValue]. */
    @Suppress("UNCHECKED_CAST")
    fun getMap(key: String, defaultValue: HashMap<String, Any>?): HashMap<String, Any>? =
        value(key) as? HashMap<String, Any> ?: defaultValue

    companion object {
        private val default by lazy { CacheDoubleUtils() }

        @JvmStatic
        fun getInstance(): CacheDoubleUtils = default
    }
}
