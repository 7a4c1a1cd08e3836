package cache

/**
 * Values kept for a while in memory (SMS countdowns, the last home-page reply): each entry lives
 * for the seconds given when it was put, or until the process ends when that is negative.
 */
class CacheManager private constructor() {

    companion object {
        private val instance = CacheManager()

        @JvmStatic
        fun getInstance(): CacheManager = instance
    }

    private class Entry(val value: Any?, val expiresAt: Long)

    private val entries = HashMap<String, Entry>()

    @Synchronized
    fun put(key: String, value: Any?, saveSeconds: Int) {
        val expiresAt = if (saveSeconds < 0) Long.MAX_VALUE else System.currentTimeMillis() + saveSeconds * 1000L
        entries[key] = Entry(value, expiresAt)
    }

    fun putMap(key: String, value: Map<*, *>, saveSeconds: Int) = put(key, value, saveSeconds)

    /** The live value of key, or the default when it is missing or has expired. */
    @Synchronized
    fun get(key: String, default: Any?): Any? {
        val entry = entries[key] ?: return default
        if (System.currentTimeMillis() > entry.expiresAt) {
            entries.remove(key)
            return default
        }
        return entry.value
    }

    fun getString(key: String, default: String): String = get(key, null) as? String ?: default

    fun getLong(key: String, default: Long): Long = (get(key, null) as? Number)?.toLong() ?: default

    fun getMap(key: String, default: Map<*, *>?): Map<*, *>? = get(key, default) as? Map<*, *>
}
