/*
 * Hosts a date-and-time wheel picker inside a LinearLayout. The constructor inflates the picker
 * layout, reads XML attributes to decide which wheels show, and builds the TimeWheelData holder.
 * setOptions then takes a PickerOptions, narrows the range with clampDateRange, resolves the
 * initial date and fills each of the six wheels. Range bounds are kept on wheelTime as 1-based
 * months, while the chosen date lives on the options, so clampDateRange must run before the wheels
 * are filled. The constructor must receive a non-null AttributeSet before setOptions is called,
 * because only then is wheelTime assigned.
 */
package com.zenbemex.sakura.view.customView

import adapter.ArrayWheelAdapter
import adapter.NumericWheelAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.callback2.ClickDispatcher
import com.bigkoo.pickerview.R
import com.contrarywind.view.WheelView
import java.util.ArrayList
import java.util.Calendar
import listener.OnTimeSelectListener
import lunar.LunarCalendar
import lunar.LunarCalendarTable
import options.PickerOptions
import app.view2.ViewUtils
import wheel.MonthChangeListener
import wheel.MonthDayChangeListener
import wheel.TimeWheelData
import wheel.WheelRangeUtil
import wheel.YearChangeListener
import wheel.YearDayChangeListener
import com.zenbemex.sakura.R as AppR

class TimePickerCustomView : LinearLayout {
    /**
     * Maps a view id to the view found for it; only ids that resolve to a view are stored, so a
     * miss is looked up again on the next call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Assigned only in the constructor's attrs branch; reading it on a view built with null attrs
     * throws UninitializedPropertyAccessException.
     */
    lateinit var wheelTime: TimeWheelData
        private set
    /**
     * Written here and through setSelectedListener; nothing in this class reads it back.
     */
    var selectedListener: OnTimeSelectListener? = null
    private var pickerOptions: PickerOptions? = null
    /**
     * While pickerOptions is null every read builds a new PickerOptions(2), so values written
     * through this getter, such as date in clampDateRange, are kept only after setOptions has
     * stored an instance.
     */
    private val mPickerOptions: PickerOptions
        get() = pickerOptions ?: PickerOptions(2)

    /**
     * Returns null without caching when findViewById finds nothing, because the non-local return
     * leaves getOrPut before it can store a value.
     */
    private fun findCachedView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) {
            findViewById<View>(viewId) ?: return null
        }
    }

    /**
     * Inflates the picker layout into this view, then, only when attributes are given, reads the
     * styleable by raw index: index 1 (default true) and indexes 2 to 4 (default false) are
     * visibility flags, and index 5 (default 18) is the item size handed to TimeWheelData.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_basepickerview, this)
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, AppR.styleable.TimePickerCustomView)
            val isShowYear = typedArray.getBoolean(1, true)
            val isShowMonth = typedArray.getBoolean(2, false)
            val isShowDay = typedArray.getBoolean(3, false)
            val isShowHour = typedArray.getBoolean(4, false)
            val itemSize = typedArray.getInt(5, 18)
            // Recycled only after all five values are copied out, since a TypedArray must not be
            // read after recycle.
            typedArray.recycle()
            (findCachedView(AppR.id.day) as WheelView?)?.let {
                // The flag read into isShowYear governs the day wheel, isShowMonth the hour wheel,
                // isShowDay the minute wheel and isShowHour the second wheel; the array passed to
                // TimeWheelData below uses the same mapping.
                ViewUtils.setVisible(
                    it,
                    isShowYear
                )
            }
            (findCachedView(AppR.id.hour) as WheelView?)?.let {
                ViewUtils.setVisible(
                    it,
                    isShowMonth
                )
            }
            (findCachedView(AppR.id.min) as WheelView?)?.let {
                ViewUtils.setVisible(
                    it,
                    isShowDay
                )
            }
            (findCachedView(AppR.id.second) as WheelView?)?.let {
                ViewUtils.setVisible(
                    it,
                    isShowHour
                )
            }
            // The six flags follow the order in which setOptions reads type: year, month, day,
            // hour, minute, second. The first two are fixed at true, and positions 2 to 5 repeat
            // the visibility applied just above.
            wheelTime = TimeWheelData(
                this, booleanArrayOf(
                    true,
                    true,
                    isShowYear,
                    isShowMonth,
                    isShowDay,
                    isShowHour
                ), Gravity.CENTER, itemSize
            )


        }
    }

    /**
     * Copies the options' startDate and endDate into wheelTime's bounds, then makes sure
     * options.date has a usable value. A lone endDate replaces the end bound only when it falls
     * strictly after the current start bound, compared by year, then month, then day. A lone
     * startDate replaces the start bound only when it falls strictly before the current end bound.
     * When both are given they are copied without checks, because setOptions has already required
     * start <= end. With neither, the bounds stay as they are.
     */
    fun clampDateRange() {
        val w = wheelTime
        val start = mPickerOptions.startDate
        val end = mPickerOptions.endDate
        var calendarToUse: Calendar?
        if (start == null && end != null) {
            val year = end[Calendar.YEAR]
            // Calendar.MONTH is 0-based, so adding 1 stores months 1 to 12 like the wheel bounds.
            val month = end[Calendar.MONTH] + 1
            val day = end[Calendar.DAY_OF_MONTH]
            val startYear = w.startYear
            if (year > startYear) {
                w.endYear = year
                w.endMonth = month
                w.endDay = day
            } else if (year == startYear) {
                val startMonth = w.startMonth
                if (month > startMonth) {
                    w.endYear = year
                    w.endMonth = month
                    w.endDay = day
                } else if (month == startMonth) {
                    if (day > w.startDay) {
                        w.endYear = year
                        w.endMonth = month
                        w.endDay = day
                    }
                }
            }
        } else if (start != null && end == null) {
            // Example: with an endYear of 2100 and a startDate of 2020-03-05, 2020 < 2100, so the
            // start bound becomes 2020/3/5.
            val yearStart = start[Calendar.YEAR]
            val monthStart = start[Calendar.MONTH] + 1
            val dayStart = start[Calendar.DAY_OF_MONTH]
            val endYear = w.endYear
            if (yearStart < endYear) {
                w.startMonth = monthStart
                w.startDay = dayStart
                w.startYear = yearStart
            } else if (yearStart == endYear) {
                val endMonth = w.endMonth
                if (monthStart < endMonth) {
                    w.startMonth = monthStart
                    w.startDay = dayStart
                    w.startYear = yearStart
                } else if (monthStart == endMonth) {
                    if (dayStart < w.endDay) {
                        w.startMonth = monthStart
                        w.startDay = dayStart
                        w.startYear = yearStart
                    }
                }
            }
        } else if (start != null && end != null) {
            w.startYear = start[Calendar.YEAR]
            w.endYear = end[Calendar.YEAR]
            w.startMonth = start[Calendar.MONTH] + 1
            w.endMonth = end[Calendar.MONTH] + 1
            w.startDay = start[Calendar.DAY_OF_MONTH]
            w.endDay = end[Calendar.DAY_OF_MONTH]
        }
        // With both bounds, an unset date or one outside [start, end] in milliseconds falls back
        // to start. A lone start or end always overwrites date. With neither, date is left
        // untouched, and setOptions then uses the current time if it is null.
        if (start != null && end != null) {
            calendarToUse = mPickerOptions.date
            if (calendarToUse == null || calendarToUse.timeInMillis < start.timeInMillis || calendarToUse.timeInMillis > end.timeInMillis) {
                mPickerOptions.date = start
            }
        } else if (start != null) {
            mPickerOptions.date = start
        } else if (end != null) {
            mPickerOptions.date = end
        }
    }

    /**
     * Applies options and builds all six wheels; wheelTime must already exist. The order matters.
     * Options are stored first so that mPickerOptions returns them. The bounds are then validated
     * and clamped, and the initial date is resolved. Each wheel gets its adapter and current index
     * from that date. Only after that are the styling values shared from the options applied to
     * every wheel.
     */
    fun setOptions(options: PickerOptions) {
        pickerOptions = options
        // The safe call skips this silently when the layout has no view with that id.
        findViewById<LinearLayout?>(R.id.timepicker)?.setBackgroundColor(-1)
        wheelTime.selectChangeCallback = ClickDispatcher(this)
        wheelTime.isLunar = false
        val start = mPickerOptions.startDate
        val end = mPickerOptions.endDate
        // Each branch checks its precondition before clamping: start must not be after end, a lone
        // start year must be at least 1900, and a lone end year at most 2100. A failed require
        // throws IllegalArgumentException with the given message before any wheel is built.
        // clampDateRange runs in every case.
        if (start != null && end != null) {
            require(start.timeInMillis <= end.timeInMillis) { "startDate can't be later than endDate" }
            clampDateRange()
        } else if (start != null) {
            require(start[Calendar.YEAR] >= 1900) { "The startDate can not as early as 1900" }
            clampDateRange()
        } else if (end != null) {
            require(end[Calendar.YEAR] <= 2100) { "The endDate should not be later than 2100" }
            clampDateRange()
        } else {
            clampDateRange()
        }
        val calendar = Calendar.getInstance()
        val date: Calendar? = mPickerOptions.date
        val year: Int
        var month: Int
        val day: Int
        val hour: Int
        val minute: Int
        val second: Int
        // Without a date, the current system time supplies all six fields. Month stays 0-based in
        // both cases, so later comparisons with the wheel bounds add 1.
        if (date == null) {
            calendar.timeInMillis = System.currentTimeMillis()
            year = calendar[Calendar.YEAR]
            month = calendar[Calendar.MONTH]
            day = calendar[Calendar.DAY_OF_MONTH]
            hour = calendar[Calendar.HOUR_OF_DAY]
            minute = calendar[Calendar.MINUTE]
            second = calendar[Calendar.SECOND]
        } else {
            year = date[Calendar.YEAR]
            month = date[Calendar.MONTH]
            day = date[Calendar.DAY_OF_MONTH]
            hour = date[Calendar.HOUR_OF_DAY]
            minute = date[Calendar.MINUTE]
            second = date[Calendar.SECOND]
        }

        // The first list holds the 31-day months and the second the 30-day ones; a month in
        // neither is February, whose length depends on mIsLeapYear. Lookups use (month +
        // 1).toString(), so a 0-based 8 becomes "9" and matches the 30-day list.
        val months_big = arrayOf("1", "3", "5", "7", "8", "10", "12")
        val months_little = arrayOf("4", "6", "9", "11")
        val list_big = listOf(*months_big)
        val list_little = listOf(*months_little)
        if (!wheelTime.isLunar) {
            wheelTime.currentYear = year
        }

        if (wheelTime.isLunar) {
            // 公历转农历: arr = [农历年, 农历月, 农历日, 是否闰月]
            val solarMonth = month + 1
            val arr = IntArray(4)
            val newYearTable = LunarCalendarTable.solarNewYearTable
            // The table is indexed by year offset from its first entry. The key packs the year
            // shifted left by 9, the month by 5 and the day into one Int so that dates compare in
            // order. If this year's entry is later than the solar date, the date belongs to the
            // previous lunar year and the index drops by one.
            var yearIndex = year - newYearTable[0]
            if (newYearTable[yearIndex] > (year shl 9 or (solarMonth shl 5) or day)) {
                yearIndex--
            }
            val newYearCode = newYearTable[yearIndex]
            val newYearYear = LunarCalendarTable.extractBits(newYearCode, 12, 9)
            val newYearMonth = LunarCalendarTable.extractBits(newYearCode, 4, 5)
            val newYearDay = LunarCalendarTable.extractBits(newYearCode, 5, 0)
            // Day count from the start of the lunar year found above to the solar date.
            val daysFromNewYear = LunarCalendarTable.solarToDays(year, solarMonth, day) -
                    LunarCalendarTable.solarToDays(newYearYear, newYearMonth, newYearDay)
            val monthDaysCode = LunarCalendarTable.lunarMonthDays[yearIndex]
            val leapMonth = LunarCalendarTable.extractBits(monthDaysCode, 4, 13)
            val lunarYear = yearIndex + newYearTable[0]
            var lunarMonth = 1
            // The count becomes 1-based, then each month of 30 days (bit set) or 29 is subtracted
            // until the rest fits. Example: 40 days after new year gives 41; with a 30-day first
            // month, 41 > 30, so the date moves to month 2 with 11 left, which fits, giving day
            // 11.
            var remainingDays = daysFromNewYear + 1L
            for (i in 0 until 13) {
                val monthLength: Long =
                    if (LunarCalendarTable.extractBits(monthDaysCode, 1, 12 - i) == 1) 30 else 29
                if (remainingDays <= monthLength) {
                    break
                }
                lunarMonth++
                remainingDays -= monthLength
            }
            val lunarDay = remainingDays.toInt()
            arr[0] = lunarYear
            arr[1] = lunarMonth
            val isLeap: Int
            // Months counted after the leap month sit one position further on. With leapMonth 4,
            // counted month 5 becomes 4 marked leap, and counted month 6 becomes 5, not leap.
            if (leapMonth != 0 && lunarMonth > leapMonth) {
                arr[1] = lunarMonth - 1
                isLeap = if (lunarMonth == leapMonth + 1) 1 else 0
            } else {
                isLeap = 0
            }
            arr[2] = lunarDay
            arr[3] = isLeap
            wheelTime.run {
                yearWheel = view.findViewById(R.id.year)
                val startYear = startYear
                val endYear = endYear
                val years: MutableList<String?> = ArrayList()
                // The until range stops before endYear. Labels index the stem list by (i - 4) % 10
                // and the branch list by (i - 4) % 12, so 2024 gives 0 and 4.
                for (i in startYear until endYear) {
                    years.add(
                        String.format(
                            "%s(%d)",
                            LunarCalendar.heavenlyStems[(i - 4) % 10] +
                                    LunarCalendar.earthlyBranches[(i - 4) % 12] + "年",
                            i
                        )
                    )
                }
                yearWheel.setAdapter(ArrayWheelAdapter(years))
                yearWheel.setLabel("")
                // One label is added per year from startYear, so the current item is the lunar
                // year's offset from startYear.
                yearWheel.setCurrentItem(arr[0] - this.startYear)
                yearWheel.setGravity(Gravity.CENTER)

                // // 月
                monthWheel = view.findViewById(R.id.month)
                val months = LunarCalendar.monthsIn(arr[0])
                monthWheel.setAdapter(ArrayWheelAdapter(months))
                monthWheel.setLabel("")
                val leapMonthNum = LunarCalendar.leapMonthOf(arr[0])
                if (leapMonthNum != 0 && (arr[1] - 1 > leapMonthNum - 1 || arr[3] == 1)) monthWheel.setCurrentItem(
                    arr[1]
                ) else monthWheel.setCurrentItem(arr[1] - 1)
                monthWheel.setGravity(Gravity.CENTER)

                // // 日
                dayWheel = view.findViewById(R.id.day)
                if (LunarCalendar.leapMonthOf(arr[0]) == 0) {
                    val days = LunarCalendar.dayList(LunarCalendar.daysInMonth(arr[0], arr[1] - 1))
                    dayWheel.setAdapter(ArrayWheelAdapter(days))
                } else {
                    val days = LunarCalendar.dayList(LunarCalendar.leapMonthDays(arr[0]))
                    dayWheel.setAdapter(ArrayWheelAdapter(days))
                }
                dayWheel.setLabel("")
                dayWheel.setCurrentItem(arr[2] - 1)
                dayWheel.setGravity(Gravity.CENTER)

                // 时
                hourWheel = view.findViewById(R.id.hour)
                WheelRangeUtil.setRange(0, 23, hourWheel)
                hourWheel.setCurrentItem(hour)
                hourWheel.setGravity(Gravity.CENTER)

                // 分
                minWheel = view.findViewById(R.id.min)
                WheelRangeUtil.setRange(0, 59, minWheel)
                minWheel.setCurrentItem(minute)
                minWheel.setGravity(Gravity.CENTER)

                // 秒
                secondWheel = view.findViewById(R.id.second)
                WheelRangeUtil.setRange(0, 59, secondWheel)
                secondWheel.setCurrentItem(minute)
                secondWheel.setGravity(Gravity.CENTER)

                // 添加"年"监听
                val wheelListener_year = YearChangeListener(this)
                // 添加"月"监听
                val wheelListener_month = MonthChangeListener(this)

                yearWheel.setOnItemSelectedListener(wheelListener_year)
                monthWheel.setOnItemSelectedListener(wheelListener_month)
                setupWheel(dayWheel)
                setupWheel(hourWheel)
                setupWheel(minWheel)
                setupWheel(secondWheel)

                // type must hold exactly six flags, one per wheel in the order used below; any
                // other size throws before visibility or refresh are applied.
                if (type.size != 6) {
                    throw RuntimeException("type[] length is not 6")
                }
                yearWheel.setVisibility(if (type[0]) View.VISIBLE else View.GONE)
                monthWheel.setVisibility(if (type[1]) View.VISIBLE else View.GONE)
                dayWheel.setVisibility(if (type[2]) View.VISIBLE else View.GONE)
                hourWheel.setVisibility(if (type[3]) View.VISIBLE else View.GONE)
                minWheel.setVisibility(if (type[4]) View.VISIBLE else View.GONE)
                secondWheel.setVisibility(if (type[5]) View.VISIBLE else View.GONE)
                refresh()
            }
        } else {
            wheelTime.run {
                // 年
                yearWheel = view.findViewById(R.id.year)
                // Year items are indexed from startYear, so the current item is the offset: a
                // startYear of 1900 and a year of 2024 give index 124.
                val adapter: NumericWheelAdapter = NumericWheelAdapter(startYear, endYear)
                yearWheel.setAdapter(adapter)
                yearWheel.setCurrentItem(year - startYear) // Initial Year
                yearWheel.setGravity(Gravity.CENTER)

                // 月
                monthWheel = view.findViewById(R.id.month)
                val startYear = startYear
                val endYear = endYear
                // The month choices depend on where year sits in the range. Because month is
                // 0-based, month + 1 - startMonth is the offset into an adapter that begins at
                // startMonth. Example: a startMonth of 3 and month 4 (May) give index 2.
                if (startYear == endYear) { //同年
                    monthWheel.setAdapter(NumericWheelAdapter(startMonth, endMonth))
                    monthWheel.setCurrentItem(month + 1 - startMonth) // Initial Month
                } else if (year == startYear) { //起始年
                    monthWheel.setAdapter(NumericWheelAdapter(startMonth, 12))
                    monthWheel.setCurrentItem(month + 1 - startMonth) // Initial Month
                } else if (year == endYear) { //终止年
                    // This adapter starts at 1, so the 0-based month is already the index.
                    monthWheel.setAdapter(NumericWheelAdapter(1, endMonth))
                    monthWheel.setCurrentItem(month) // Initial Month
                } else {
                    WheelRangeUtil.setRange(1, 12, monthWheel)
                    monthWheel.setCurrentItem(month)
                }
                monthWheel.setGravity(Gravity.CENTER)

                // 日
                dayWheel = view.findViewById(R.id.day)
                val mIsLeapYear: Boolean
                // Gregorian rule: divisible by 4 and not by 100, or divisible by 400; 2000 is a
                // leap year and 1900 is not.
                if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                    mIsLeapYear = true
                } else {
                    mIsLeapYear = false
                }
                // When the whole range lies in one month, endDay is lowered to the date's month
                // length and written back to wheelTime, and the wheel runs from startDay to
                // endDay. Example: an endDay of 31 in April becomes 30.
                if (startYear == endYear && startMonth == endMonth) { // 同年同月
                    if (list_big.contains((month + 1).toString())) {
                        if (endDay > 31) {
                            endDay = 31
                        }
                        dayWheel.setAdapter(NumericWheelAdapter(startDay, endDay))
                    } else if (list_little.contains((month + 1).toString())) {
                        if (endDay > 30) {
                            endDay = 30
                        }
                        dayWheel.setAdapter(NumericWheelAdapter(startDay, endDay))
                    } else {  // 闰年
                        if (mIsLeapYear) {
                            if (endDay > 29) endDay = 29
                            dayWheel.setAdapter(NumericWheelAdapter(startDay, endDay))
                        } else {
                            if (endDay > 28) endDay = 28
                            dayWheel.setAdapter(NumericWheelAdapter(startDay, endDay))
                        }
                    }
                    dayWheel.setCurrentItem(day - startDay)
                } else if (year == startYear && month + 1 == startMonth) { // 起始年月
                    if (list_big.contains((month + 1).toString())) {
                        dayWheel.setAdapter(NumericWheelAdapter(startDay, 31))
                    } else if (list_little.contains((month + 1).toString())) {
                        dayWheel.setAdapter(NumericWheelAdapter(startDay, 30))
                    } else {  // 闰年
                        dayWheel.setAdapter(NumericWheelAdapter(startDay, if (mIsLeapYear) 29 else 28))
                    }
                    dayWheel.setCurrentItem(day - startDay)
                } else if (year == endYear && month + 1 == endMonth) { // 终止年月
                    if (list_big.contains((month + 1).toString())) {
                        if (endDay > 31) {
                            endDay = 31
                        }
                        dayWheel.setAdapter(NumericWheelAdapter(1, endDay))
                    } else if (list_little.contains((month + 1).toString())) {
                        if (endDay > 30) {
                            endDay = 30
                        }
                        dayWheel.setAdapter(NumericWheelAdapter(1, endDay))
                    } else {  // 闰年
                        if (mIsLeapYear) {
                            if (endDay > 29) endDay = 29
                            dayWheel.setAdapter(NumericWheelAdapter(1, endDay))
                        } else {
                            if (endDay > 28) endDay = 28
                            dayWheel.setAdapter(NumericWheelAdapter(1, endDay))
                        }
                    }
                    dayWheel.setCurrentItem(day - 1)
                } else {
                    if (list_big.contains((month + 1).toString())) {
                        WheelRangeUtil.setRange(1, 31, dayWheel)
                    } else if (list_little.contains((month + 1).toString())) {
                        WheelRangeUtil.setRange(1, 30, dayWheel)
                    } else {  // 闰年
                        dayWheel.setAdapter(NumericWheelAdapter(1, if (mIsLeapYear) 29 else 28))
                    }
                    dayWheel.setCurrentItem(day - 1)
                }
                dayWheel.setGravity(Gravity.CENTER)

                // 时
                hourWheel = view.findViewById(R.id.hour)
                WheelRangeUtil.setRange(0, 23, hourWheel)

                hourWheel.setCurrentItem(hour)
                hourWheel.setGravity(Gravity.CENTER)

                // 分
                minWheel = view.findViewById(R.id.min)
                WheelRangeUtil.setRange(0, 59, minWheel)
                minWheel.setCurrentItem(minute)
                minWheel.setGravity(Gravity.CENTER)

                // //秒
                secondWheel = view.findViewById(R.id.second)
                WheelRangeUtil.setRange(0, 59, secondWheel)
                secondWheel.setCurrentItem(second)
                secondWheel.setGravity(Gravity.CENTER)

                // 添加"年"监听
                val wheelListener_year = YearDayChangeListener(this, list_big, list_little)
                // 添加"月"监听
                val wheelListener_month = MonthDayChangeListener(this, list_big, list_little)

                yearWheel.setOnItemSelectedListener(wheelListener_year)
                monthWheel.setOnItemSelectedListener(wheelListener_month)
                setupWheel(dayWheel)
                setupWheel(hourWheel)
                setupWheel(minWheel)
                setupWheel(secondWheel)

                if (type.size != 6) {
                    throw IllegalArgumentException("type[] length is not 6")
                }
                // Visibility comes from type, so it replaces whatever the constructor applied to
                // these views. The year and month wheels are shown because the constructor passed
                // true in positions 0 and 1.
                yearWheel.setVisibility(if (type[0]) View.VISIBLE else View.GONE)
                monthWheel.setVisibility(if (type[1]) View.VISIBLE else View.GONE)
                dayWheel.setVisibility(if (type[2]) View.VISIBLE else View.GONE)
                hourWheel.setVisibility(if (type[3]) View.VISIBLE else View.GONE)
                minWheel.setVisibility(if (type[4]) View.VISIBLE else View.GONE)
                secondWheel.setVisibility(if (type[5]) View.VISIBLE else View.GONE)
                // refresh runs only after every wheel has its adapter, current item, listener and
                // visibility.
                refresh()
            }
        }
        // Shared styling applied after both branches. Labels come from string resources only in
        // the non-lunar case. itemsVisibleCount, alphaGradient and dividerType are taken from the
        // options. Non-cyclic scrolling, a zero text offset, divider and text colors and a 1.6
        // line spacing are set the same way on all six wheels.
        mPickerOptions.run {
            if (!wheelTime.isLunar) {
                wheelTime.yearWheel.setLabel(wheelTime.view.context.getString(R.string.pickerview_year))
                wheelTime.monthWheel.setLabel(wheelTime.view.context.getString(R.string.pickerview_month))
                wheelTime.dayWheel.setLabel(wheelTime.view.context.getString(R.string.pickerview_day))
                wheelTime.hourWheel.setLabel(wheelTime.view.context.getString(R.string.pickerview_hours))
                wheelTime.minWheel.setLabel(wheelTime.view.context.getString(R.string.pickerview_minutes))
                wheelTime.secondWheel.setLabel(wheelTime.view.context.getString(R.string.pickerview_seconds))
            }
            wheelTime.yearWheel.setTextXOffset(0)
            wheelTime.monthWheel.setTextXOffset(0)
            wheelTime.dayWheel.setTextXOffset(0)
            wheelTime.hourWheel.setTextXOffset(0)
            wheelTime.minWheel.setTextXOffset(0)
            wheelTime.secondWheel.setTextXOffset(0)
            wheelTime.dayWheel.setItemsVisibleCount(itemsVisibleCount)
            wheelTime.monthWheel.setItemsVisibleCount(itemsVisibleCount)
            wheelTime.yearWheel.setItemsVisibleCount(itemsVisibleCount)
            wheelTime.hourWheel.setItemsVisibleCount(itemsVisibleCount)
            wheelTime.minWheel.setItemsVisibleCount(itemsVisibleCount)
            wheelTime.secondWheel.setItemsVisibleCount(itemsVisibleCount)
            wheelTime.dayWheel.setAlphaGradient(alphaGradient)
            wheelTime.monthWheel.setAlphaGradient(alphaGradient)
            wheelTime.yearWheel.setAlphaGradient(alphaGradient)
            wheelTime.hourWheel.setAlphaGradient(alphaGradient)
            wheelTime.minWheel.setAlphaGradient(alphaGradient)
            wheelTime.secondWheel.setAlphaGradient(alphaGradient)
            wheelTime.yearWheel.setCyclic(false)
            wheelTime.monthWheel.setCyclic(false)
            wheelTime.dayWheel.setCyclic(false)
            wheelTime.hourWheel.setCyclic(false)
            wheelTime.minWheel.setCyclic(false)
            wheelTime.secondWheel.setCyclic(false)
            wheelTime.dayWheel.setDividerColor(-2763307)
            wheelTime.monthWheel.setDividerColor(-2763307)
            wheelTime.yearWheel.setDividerColor(-2763307)
            wheelTime.hourWheel.setDividerColor(-2763307)
            wheelTime.minWheel.setDividerColor(-2763307)
            wheelTime.secondWheel.setDividerColor(-2763307)
            wheelTime.dayWheel.setDividerType(dividerType)
            wheelTime.monthWheel.setDividerType(dividerType)
            wheelTime.yearWheel.setDividerType(dividerType)
            wheelTime.hourWheel.setDividerType(dividerType)
            wheelTime.minWheel.setDividerType(dividerType)
            wheelTime.secondWheel.setDividerType(dividerType)
            wheelTime.dayWheel.setLineSpacingMultiplier(1.6f)
            wheelTime.monthWheel.setLineSpacingMultiplier(1.6f)
            wheelTime.yearWheel.setLineSpacingMultiplier(1.6f)
            wheelTime.hourWheel.setLineSpacingMultiplier(1.6f)
            wheelTime.minWheel.setLineSpacingMultiplier(1.6f)
            wheelTime.secondWheel.setLineSpacingMultiplier(1.6f)
            wheelTime.dayWheel.setTextColorOut(-5723992)
            wheelTime.monthWheel.setTextColorOut(-5723992)
            wheelTime.yearWheel.setTextColorOut(-5723992)
            wheelTime.hourWheel.setTextColorOut(-5723992)
            wheelTime.minWheel.setTextColorOut(-5723992)
            wheelTime.secondWheel.setTextColorOut(-5723992)
            wheelTime.dayWheel.setTextColorCenter(-14013910)
            wheelTime.monthWheel.setTextColorCenter(-14013910)
            wheelTime.yearWheel.setTextColorCenter(-14013910)
            wheelTime.hourWheel.setTextColorCenter(-14013910)
            wheelTime.minWheel.setTextColorCenter(-14013910)
            wheelTime.secondWheel.setTextColorCenter(-14013910)
            wheelTime.dayWheel.g = false
            wheelTime.monthWheel.g = false
            wheelTime.yearWheel.g = false
            wheelTime.hourWheel.g = false
            wheelTime.minWheel.g = false
            wheelTime.secondWheel.g = false
        }
    }

    @JvmName("selectedListenerOf")
    fun setSelectedListener(listener: OnTimeSelectListener?) {
        selectedListener = listener
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
