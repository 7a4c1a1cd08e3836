package app.text

/**
 * Builds texts, paths and URLs from their parts. Every join keeps the parts in order with nothing
 * between them (a URL's host and path, a directory and a file name); a null part reads "null", as
 * a string template would write it.
 */
object StringUtils {
    @JvmStatic
    fun concat(vararg parts: Any?): String = parts.joinToString("")

    @JvmStatic
    fun join(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun joinUrl(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun joinPath(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun resolveUrl(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun buildUrl(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun buildImageUrl(vararg parts: Any?): String = concat(*parts)

    /** String.format with the default locale. */
    @JvmStatic
    fun format(format: String, vararg args: Any?): String = String.format(format, *args)

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
