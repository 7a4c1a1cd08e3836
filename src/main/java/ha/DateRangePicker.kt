package ha

import app.ui.popup.DateRangePopup
import com.zenbemex.sakura.view.customView.RTextView
import java.util.Calendar

/**
 * A popup that picks a date range: the two date labels, which of them the picker is editing, the
 * two dates, and who hears the chosen range. The study report's DateRangePopup is one.
 */
interface DateRangePicker {
    var startDateView: RTextView?
    var endDateView: RTextView?
    var isStartSelected: Boolean
    var startCalendar: Calendar
    var endCalendar: Calendar
    var listener: DateRangePopup.OnRangeSelectedListener?

    /** Points the picker at the date being edited, within the range it may take. */
    fun updatePickerOptions()

    fun dismiss()
}
