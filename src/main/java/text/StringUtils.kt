package text

/** Joins strings: a host and a path into a URL, or any two pieces of text. */
object StringUtils {
    @JvmStatic
    fun concat(first: String?, second: Any?): String = (first ?: "") + (second ?: "")

    @JvmStatic
    fun join(host: String?, path: String?): String = concat(host, path)

    /** The media host followed by a path that starts with "/". */
    @JvmStatic
    fun joinUrl(host: String?, path: String?): String = concat(host, path)
}
