package cache

import app.login.FileKeyUtil

/** The key a URL's cached data is stored under: the MD5 of the URL. */
object CacheKeyUtils {
    @JvmStatic
    fun generateKey(url: String): String = FileKeyUtil.md5Hex(url)

    @JvmStatic
    fun cacheKey(url: String): String = generateKey(url)

    @JvmStatic
    fun getKey(url: String): String = generateKey(url)
}
