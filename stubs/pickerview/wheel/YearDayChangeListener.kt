// Stand-in for Android-PickerView's WheelTime year listener, solar calendar (under the recovery's
// name): a new year refills the month and day wheels for that year's part of the range, then
// reports the change.
package wheel

import com.bigkoo.pickerview.adapter.NumericWheelAdapter
import com.bigkoo.pickerview.view.WheelTime
import com.contrarywind.listener.OnItemSelectedListener

class YearDayChangeListener(
    private val time: WheelTime,
    private val bigMonths: List<String>,
    private val littleMonths: List<String>
) : OnItemSelectedListener {
    override fun onItemSelected(index: Int) {
        val year = index + time.startYear
        time.currentYear = year
        val oldMonth = time.monthWheel.getCurrentItem()
        val (firstMonth, lastMonth) = when {
            time.startYear == time.endYear -> time.startMonth to time.endMonth
            year == time.startYear -> time.startMonth to 12
            year == time.endYear -> 1 to time.endMonth
            else -> 1 to 12
        }
        time.monthWheel.setAdapter(NumericWheelAdapter(firstMonth, lastMonth))
        time.monthWheel.setCurrentItem(minOf(oldMonth, lastMonth - firstMonth))
        val month = time.monthWheel.getCurrentItem() + firstMonth
        val firstDay = if (year == time.startYear && month == time.startMonth) time.startDay else 1
        val lastDay = if (year == time.endYear && month == time.endMonth) time.endDay else 31
        time.reDay(year, month, firstDay, lastDay, bigMonths, littleMonths)
        time.selectChangeCallback?.onTimeChanged()
    }
}
