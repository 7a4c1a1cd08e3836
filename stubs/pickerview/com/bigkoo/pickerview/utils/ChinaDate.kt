// Stand-in for Android-PickerView's ChinaDate, under the names the app uses: names and month
// lengths of lunar years, read from the LunarCalendar tables.
package com.bigkoo.pickerview.utils

import java.util.GregorianCalendar
import java.util.TimeZone

object ChinaDate {
    val heavenlyStems = arrayOf("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸")
    val earthlyBranches = arrayOf("子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥")
    private val monthNames = arrayOf("正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月")
    private val dayTens = arrayOf("初", "十", "廿", "三")
    private val digits = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十")

    private fun code(lunarYear: Int): Int {
        val table = LunarCalendar.lunarMonthDays
        return table[lunarYear - table[0]]
    }

    /** The leap month of [lunarYear] (1-12), or 0. */
    fun leapMonthOf(lunarYear: Int): Int = LunarCalendar.extractBits(code(lunarYear), 4, 13)

    private fun slotDays(lunarYear: Int, slot: Int): Int =
        if (LunarCalendar.extractBits(code(lunarYear), 1, 12 - slot) == 1) 30 else 29

    /** Days of the ordinary month at [monthIndex] (0 = first month) of [lunarYear]. */
    fun daysInMonth(lunarYear: Int, monthIndex: Int): Int {
        val leap = leapMonthOf(lunarYear)
        // Slots after the leap month are one further on.
        return slotDays(lunarYear, if (leap != 0 && monthIndex >= leap) monthIndex + 1 else monthIndex)
    }

    /** Days of the leap month of [lunarYear], or 0 when it has none. */
    fun leapMonthDays(lunarYear: Int): Int {
        val leap = leapMonthOf(lunarYear)
        return if (leap == 0) 0 else slotDays(lunarYear, leap)
    }

    /** Month names of [lunarYear] in order, the leap month ("闰…") after its ordinary month. */
    fun monthsIn(lunarYear: Int): ArrayList<String> {
        val names = ArrayList(monthNames.asList())
        val leap = leapMonthOf(lunarYear)
        if (leap != 0) names.add(leap, "闰" + monthNames[leap - 1])
        return names
    }

    /** Names of the first [days] days of a month: 初一 … 三十. */
    fun dayList(days: Int): ArrayList<String> {
        val names = ArrayList<String>()
        for (day in 1..days) {
            names.add(
                when (day) {
                    10 -> "初十"
                    20 -> "二十"
                    30 -> "三十"
                    else -> dayTens[day / 10] + digits[day % 10 - 1]
                }
            )
        }
        return names
    }

    /** Solar (year, month 1-12, day) of a lunar date. */
    fun lunarToSolar(lunarYear: Int, month: Int, day: Int, isLeapMonth: Boolean): Triple<Int, Int, Int> {
        val newYears = LunarCalendar.solarNewYearTable
        val newYear = newYears[lunarYear - newYears[0]]
        val leap = leapMonthOf(lunarYear)
        var days = 0L
        // Whole month slots before the wanted one.
        val slot = if (leap != 0 && (month > leap || (month == leap && isLeapMonth))) month else month - 1
        for (i in 0 until slot) days += slotDays(lunarYear, i)
        days += day - 1
        val solar = GregorianCalendar(TimeZone.getTimeZone("GMT+8")).apply {
            clear()
            set(LunarCalendar.extractBits(newYear, 12, 9), LunarCalendar.extractBits(newYear, 4, 5) - 1,
                LunarCalendar.extractBits(newYear, 5, 0))
            add(GregorianCalendar.DAY_OF_MONTH, days.toInt())
        }
        return Triple(solar.get(GregorianCalendar.YEAR), solar.get(GregorianCalendar.MONTH) + 1, solar.get(GregorianCalendar.DAY_OF_MONTH))
    }
}
