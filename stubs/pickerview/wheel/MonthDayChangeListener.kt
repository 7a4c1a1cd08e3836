// Stand-in for Android-PickerView's WheelTime month listener, solar calendar (under the
// recovery's name): a new month refills the day wheel with that month's days within the range,
// then reports the change.
package wheel

import com.bigkoo.pickerview.view.WheelTime
import com.contrarywind.listener.OnItemSelectedListener

class MonthDayChangeListener(
    private val time: WheelTime,
    private val bigMonths: List<String>,
    private val littleMonths: List<String>
) : OnItemSelectedListener {
    override fun onItemSelected(index: Int) {
        val (year, month, _) = time.solarDate()
        val firstDay = if (year == time.startYear && month == time.startMonth) time.startDay else 1
        val lastDay = if (year == time.endYear && month == time.endMonth) time.endDay else 31
        time.reDay(year, month, firstDay, lastDay, bigMonths, littleMonths)
        time.selectChangeCallback?.onTimeChanged()
    }
}
