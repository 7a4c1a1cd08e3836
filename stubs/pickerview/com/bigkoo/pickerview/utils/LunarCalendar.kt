// Stand-in for Android-PickerView's LunarCalendar tables, under the names the app uses: for each
// solar year, the solar date of that year's lunar new year and the lunar year's month lengths and
// leap month, in the library's packed form. The tables are computed from android.icu's
// ChineseCalendar. Index 0 of each table holds the year before the first one covered, so a year's
// entry is at (year - table[0]).
package com.bigkoo.pickerview.utils

import android.icu.util.ChineseCalendar
import java.util.GregorianCalendar
import java.util.TimeZone

object LunarCalendar {
    private const val FIRST_YEAR = 1900
    private const val LAST_YEAR = 2100
    /** Chinese extended year of the lunar year starting in solar year 0. */
    private const val EXTENDED_YEAR_OFFSET = 2637

    /** Entry: year << 9 | month << 5 | day (solar) of the lunar new year. */
    val solarNewYearTable: IntArray get() = tables.first

    /** Entry: leap month (0 = none) << 13, and bit (12 - i) set when month slot i + 1 has 30 days. */
    val lunarMonthDays: IntArray get() = tables.second

    private val tables: Pair<IntArray, IntArray> by lazy { build() }

    private fun build(): Pair<IntArray, IntArray> {
        val zone = TimeZone.getTimeZone("GMT+8")
        val count = LAST_YEAR - FIRST_YEAR + 2
        val newYears = IntArray(count).also { it[0] = FIRST_YEAR - 1 }
        val months = IntArray(count).also { it[0] = FIRST_YEAR - 1 }
        val chinese = ChineseCalendar(android.icu.util.TimeZone.getTimeZone("GMT+8"))
        val solar = GregorianCalendar(zone)
        for (year in FIRST_YEAR..LAST_YEAR) {
            val extendedYear = year + EXTENDED_YEAR_OFFSET
            chinese.clear()
            chinese.set(ChineseCalendar.EXTENDED_YEAR, extendedYear)
            chinese.set(ChineseCalendar.MONTH, 0)
            chinese.set(ChineseCalendar.IS_LEAP_MONTH, 0)
            chinese.set(ChineseCalendar.DAY_OF_MONTH, 1)
            solar.timeInMillis = chinese.timeInMillis
            newYears[year - FIRST_YEAR + 1] = solar.get(GregorianCalendar.YEAR) shl 9 or
                ((solar.get(GregorianCalendar.MONTH) + 1) shl 5) or solar.get(GregorianCalendar.DAY_OF_MONTH)
            var code = 0
            var slot = 0
            while (slot < 13 && chinese.get(ChineseCalendar.EXTENDED_YEAR) == extendedYear) {
                val length = chinese.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)
                if (chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1) code = code or ((chinese.get(ChineseCalendar.MONTH) + 1) shl 13)
                if (length == 30) code = code or (1 shl (12 - slot))
                chinese.add(ChineseCalendar.DAY_OF_MONTH, length)
                slot++
            }
            months[year - FIRST_YEAR + 1] = code
        }
        return newYears to months
    }

    /** The [length] bits of [data] starting at bit [shift]. */
    fun extractBits(data: Int, length: Int, shift: Int): Int = (data shr shift) and ((1 shl length) - 1)

    /** Day number of a solar date, so that the difference of two is the days between them. */
    fun solarToDays(year: Int, month: Int, day: Int): Long {
        val m = (month + 9) % 12
        val y = (year - m / 10).toLong()
        return 365L * y + y / 4 - y / 100 + y / 400 + (m * 306 + 5) / 10 + (day - 1)
    }
}
