/*
 * Joins parts by each one's toString, with nothing between them. The path and url variants do
 * exactly the same join, and format and isEmpty pass straight on to String.format and
 * TextUtils.isEmpty.
 */
package app.text

import android.text.TextUtils

/** String building as the code's string templates did it: the parts' texts one after another. */
object StringUtils {
    /**
     * A null part adds the text "null", and no parts give an empty string.
     */
    @JvmStatic
    fun concat(vararg parts: Any?): String = parts.joinToString("") { it.toString() }

    @JvmStatic
    fun join(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun joinPath(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun joinUrl(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun buildUrl(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun buildImageUrl(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun resolveUrl(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun format(pattern: String, vararg args: Any?): String = String.format(pattern, *args)

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = TextUtils.isEmpty(text)
}
