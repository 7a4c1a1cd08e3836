// Stand-in for Android-PickerView's WheelTime helper (under the recovery's name): fills a wheel
// with the numbers min..max.
package wheel

import com.bigkoo.pickerview.adapter.NumericWheelAdapter
import com.contrarywind.view.WheelView

object WheelRangeUtil {
    fun setRange(min: Int, max: Int, wheel: WheelView) {
        wheel.setAdapter(NumericWheelAdapter(min, max))
    }
}
