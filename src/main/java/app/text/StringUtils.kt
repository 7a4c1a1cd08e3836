package app.text

/**
 * String building: the parts are joined as they are (a null part as ""), so a host and a stored
 * path ("/a/b.png") make a URL; a file dir and a name make a path.
 */
object StringUtils {
    @JvmStatic
    fun concat(vararg parts: Any?): String = parts.joinToString("") { it?.toString() ?: "" }

    @JvmStatic
    fun join(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun joinPath(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun joinUrl(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun resolveUrl(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun buildUrl(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun buildImageUrl(vararg parts: Any?): String = concat(*parts)

    /** String.format of [format] with [args]; a format without placeholders is followed by the args. */
    @JvmStatic
    fun format(format: String, vararg args: Any?): String =
        if (format.contains('%')) String.format(format, *args) else concat(format, *args)

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
