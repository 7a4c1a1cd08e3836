/*
 * Counts UTF-16 chars, so an emoji made of a surrogate pair counts as two.
 */
package app.text

/**
 * 返回文本的字符长度。
 */
object TextLengthUtils {
    @JvmStatic
    fun textLength(
        text: CharSequence,
        textName: String,
        transform: Function1<*, *>,
        transformName: String
    ): Int {

        return text.length
    }
}
