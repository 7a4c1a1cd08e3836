// Stand-in for Android-PickerView's WheelTime year listener, lunar calendar (under the recovery's
// name): a new lunar year refills the month names (with its leap month) and the days, then
// reports the change.
package wheel

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.utils.ChinaDate
import com.bigkoo.pickerview.view.WheelTime
import com.contrarywind.listener.OnItemSelectedListener

class YearChangeListener(private val time: WheelTime) : OnItemSelectedListener {
    override fun onItemSelected(index: Int) {
        val year = index + time.startYear
        val months = ChinaDate.monthsIn(year)
        time.monthWheel.setAdapter(ArrayWheelAdapter(months))
        time.monthWheel.setCurrentItem(minOf(time.monthWheel.getCurrentItem(), months.size - 1))
        fillLunarDays(time, year, time.monthWheel.getCurrentItem())
        time.selectChangeCallback?.onTimeChanged()
    }
}

/** Fills the day wheel for the month at [slot] (leap month counted) of lunar [year]. */
internal fun fillLunarDays(time: WheelTime, year: Int, slot: Int) {
    val leap = ChinaDate.leapMonthOf(year)
    val days = when {
        leap != 0 && slot == leap -> ChinaDate.leapMonthDays(year)
        leap != 0 && slot > leap -> ChinaDate.daysInMonth(year, slot - 1)
        else -> ChinaDate.daysInMonth(year, slot)
    }
    time.dayWheel.setAdapter(ArrayWheelAdapter(ChinaDate.dayList(days)))
    time.dayWheel.setCurrentItem(minOf(time.dayWheel.getCurrentItem(), days - 1))
}
