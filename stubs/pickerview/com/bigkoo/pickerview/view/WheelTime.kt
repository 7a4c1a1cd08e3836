// Stand-in for Android-PickerView's WheelTime, under the names the app uses: the six date/time
// wheels of a time picker, the range they cover, and the time they show. TimePickerCustomView
// builds the wheels' contents; this class keeps them in step (see the wheel.* listeners) and
// reads the picked time.
package com.bigkoo.pickerview.view

import android.view.View
import com.bigkoo.pickerview.adapter.NumericWheelAdapter
import com.bigkoo.pickerview.listener.ISelectTimeCallback
import com.bigkoo.pickerview.utils.ChinaDate
import com.contrarywind.view.WheelView
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

class WheelTime(
    val view: View,
    /** Which wheels show: year, month, day, hour, minute, second. */
    val type: BooleanArray,
    private val gravity: Int,
    /** Item text size in sp. */
    private val textSize: Int
) {
    var startYear = DEFAULT_START_YEAR
    var endYear = DEFAULT_END_YEAR
    var startMonth = 1
    var endMonth = 12
    var startDay = 1
    var endDay = 31
    var currentYear = 0
    var isLunar = false
    var selectChangeCallback: ISelectTimeCallback? = null

    lateinit var yearWheel: WheelView
    lateinit var monthWheel: WheelView
    lateinit var dayWheel: WheelView
    lateinit var hourWheel: WheelView
    lateinit var minWheel: WheelView
    lateinit var secondWheel: WheelView

    /** Makes a change on [wheel] report to selectChangeCallback. */
    fun setupWheel(wheel: WheelView) {
        wheel.setOnItemSelectedListener { selectChangeCallback?.onTimeChanged() }
    }

    /** Applies the text size and gravity to all six wheels. */
    fun refresh() {
        for (wheel in listOf(yearWheel, monthWheel, dayWheel, hourWheel, minWheel, secondWheel)) {
            wheel.setTextSize(textSize.toFloat())
            wheel.setGravity(gravity)
        }
    }

    /** The solar date shown by the year/month/day wheels: (year, month 1-12, day). */
    internal fun solarDate(): Triple<Int, Int, Int> {
        val year = yearWheel.getCurrentItem() + startYear
        val month = if (startYear == endYear || year == startYear) {
            monthWheel.getCurrentItem() + startMonth
        } else {
            monthWheel.getCurrentItem() + 1
        }
        val day = if ((startYear == endYear && startMonth == endMonth) || (year == startYear && month == startMonth)) {
            dayWheel.getCurrentItem() + startDay
        } else {
            dayWheel.getCurrentItem() + 1
        }
        return Triple(year, month, day)
    }

    /** The picked time as text in [dateFormat]'s pattern. */
    fun currentValue(): String {
        val (year, month, day) = if (isLunar) lunarAsSolar() else solarDate()
        return String.format(
            Locale.US, "%d-%d-%d %d:%d:%d", year, month, day,
            hourWheel.getCurrentItem(), minWheel.getCurrentItem(), secondWheel.getCurrentItem()
        )
    }

    /** The lunar date on the wheels converted to the solar calendar. */
    private fun lunarAsSolar(): Triple<Int, Int, Int> {
        val lunarYear = yearWheel.getCurrentItem() + startYear
        val leap = ChinaDate.leapMonthOf(lunarYear)
        var monthSlot = monthWheel.getCurrentItem()
        val isLeap = leap != 0 && monthSlot == leap
        if (leap != 0 && monthSlot >= leap) monthSlot -= 1
        return ChinaDate.lunarToSolar(lunarYear, monthSlot + 1, dayWheel.getCurrentItem() + 1, isLeap)
    }

    /** Fills the day wheel for [year]/[month] (solar), limited to [startD]..[endD], keeping the day if it still fits. */
    internal fun reDay(year: Int, month: Int, startD: Int, endD: Int, bigMonths: List<String>, littleMonths: List<String>) {
        val old = dayWheel.getCurrentItem()
        val length = when {
            bigMonths.contains(month.toString()) -> 31
            littleMonths.contains(month.toString()) -> 30
            (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 -> 29
            else -> 28
        }
        val last = minOf(endD, length)
        dayWheel.setAdapter(NumericWheelAdapter(startD, last))
        dayWheel.setCurrentItem(minOf(old, last - startD))
    }

    companion object {
        const val DEFAULT_START_YEAR = 1900
        const val DEFAULT_END_YEAR = 2100

        /** Pattern of [currentValue]. */
        @JvmField
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    }
}
