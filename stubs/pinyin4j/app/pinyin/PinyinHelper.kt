// Stand-in for pinyin4j's PinyinHelper (recovered as app.pinyin.PinyinHelper), under the name the
// app calls: the readings of one Han character, from ICU's Han-Latin transliteration.
package app.pinyin

import android.icu.text.Transliterator
import app.pinyinformat.PinyinFormat
import app.pinyintype.CaseFormat

object PinyinHelper {
    private val hanToAscii: Transliterator by lazy { Transliterator.getInstance("Han-Latin; Latin-ASCII") }

    /** toHanyuPinyinStringArray: the pinyin of [ch] in [format], or null when it is not a Han character. */
    @JvmStatic
    fun toPinyinArray(ch: Char, format: PinyinFormat): Array<String>? {
        if (Character.UnicodeScript.of(ch.code) != Character.UnicodeScript.HAN) return null
        val latin = hanToAscii.transliterate(ch.toString()).trim()
        if (latin.isEmpty() || latin == ch.toString()) return null
        val reading = if (format.caseFormat == CaseFormat.FOR_INDEX) latin.uppercase() else latin
        return arrayOf(reading)
    }
}
