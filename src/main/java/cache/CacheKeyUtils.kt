package cache

import app.login.FileKeyUtil

/**
 * The key a video URL's recorded duration is kept under in the "video_duration_file" store: the
 * MD5 hex of the full URL, so one video gives the same key wherever it is looked up.
 */
object CacheKeyUtils {
    @JvmStatic
    fun getKey(url: String): String = FileKeyUtil.getKey(url)

    @JvmStatic
    fun generateKey(url: String): String = getKey(url)

    @JvmStatic
    fun cacheKey(url: String): String = getKey(url)
}
