// Stand-in for Android-PickerView's WheelTime month listener, lunar calendar (under the
// recovery's name): a new lunar month refills the days, then reports the change.
package wheel

import com.bigkoo.pickerview.view.WheelTime
import com.contrarywind.listener.OnItemSelectedListener

class MonthChangeListener(private val time: WheelTime) : OnItemSelectedListener {
    override fun onItemSelected(index: Int) {
        fillLunarDays(time, time.yearWheel.getCurrentItem() + time.startYear, index)
        time.selectChangeCallback?.onTimeChanged()
    }
}
