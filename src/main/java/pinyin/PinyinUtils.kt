package pinyin

import java.nio.charset.Charset

/**
 * Pinyin initials of Chinese text. GB2312 orders its first-level characters (the 3755 common ones)
 * by pinyin, so the first letter of a character follows from the range its GB2312 code falls in.
 */
object PinyinUtils {
    /** The GB2312 code where the characters of each initial in [LETTERS] begin. */
    private val BOUNDS = intArrayOf(
        0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8,
        0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1
    )
    private const val LETTERS = "abcdefghjklmnopqrstwxyz"

    /** The end of GB2312's first-level characters. */
    private const val END = 0xD7FA

    private val GB2312 = Charset.forName("GB2312")

    /**
     * The lower-case pinyin initial of each common Chinese character in [text]; every other
     * character is kept as it is. "张三a" gives "zsa".
     */
    @JvmStatic
    fun getFirstSpell(text: String): String = buildString {
        for (c in text) append(initialOf(c))
    }

    private fun initialOf(c: Char): Char {
        if (c.code < 0x80) return c
        val bytes = c.toString().toByteArray(GB2312)
        if (bytes.size < 2) return c
        val code = ((bytes[0].toInt() and 0xFF) shl 8) or (bytes[1].toInt() and 0xFF)
        if (code < BOUNDS[0] || code >= END) return c
        return LETTERS[BOUNDS.indexOfLast { code >= it }]
    }
}
