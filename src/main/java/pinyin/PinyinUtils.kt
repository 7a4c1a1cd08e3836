package pinyin

import app.pinyin.PinyinHelper
import app.pinyinformat.PinyinFormat

/** Pinyin initials of Chinese text, from the readings PinyinHelper gives (as the member list sorts by). */
object PinyinUtils {
    private val format = PinyinFormat()

    /**
     * The lower-case pinyin initial of each Chinese character in [text]; every other character is
     * kept as it is. "张三a" gives "zsa".
     */
    @JvmStatic
    fun getFirstSpell(text: String): String = buildString {
        for (c in text) {
            append(PinyinHelper.toPinyinArray(c, format)?.firstOrNull()?.firstOrNull()?.lowercaseChar() ?: c)
        }
    }
}
