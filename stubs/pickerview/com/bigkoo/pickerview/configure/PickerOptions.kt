// Stand-in for Android-PickerView's PickerOptions, under the names the app uses (startDate /
// minCalendar, endDate / maxCalendar, date / selectedCalendar are two names for one value each):
// the settings of a time picker.
package com.bigkoo.pickerview.configure

import com.contrarywind.view.WheelView
import java.util.Calendar

class PickerOptions(val buildType: Int) {
    /** Earliest date that can be picked. */
    var startDate: Calendar? = null

    /** Latest date that can be picked. */
    var endDate: Calendar? = null

    /** Date the wheels open on. */
    var date: Calendar? = null

    var minCalendar: Calendar?
        get() = startDate
        set(value) {
            startDate = value
        }

    var maxCalendar: Calendar?
        get() = endDate
        set(value) {
            endDate = value
        }

    var selectedCalendar: Calendar?
        get() = date
        set(value) {
            date = value
        }

    /** Keep the picked date within startDate..endDate. */
    var clampRange = false

    var itemsVisibleCount = 9
    var alphaGradient = false
    var dividerType = WheelView.DividerType.FILL
}
