package ha

import android.content.Context
import android.view.View
import android.widget.TextView
import app.clicks.ViewClickDispatcher
import app.contract2.ClickHandler as ConfirmClickHandler
import app.date.DateFormatter
import app.login.popup.BasePopupWindow
import app.picker.PickerOptions
import app.ui.click.ClickDispatcher as StartClickHandler
import com.tencent.qcloud.tuikit.tuichat.R
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.customView.TimePickerCustomView
import listeners.DispatchListener
import ui.dialog.ClickHandler as EndClickHandler
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Popup for picking a start and an end date (income records). Like DateRangePopup, but the end
 * date is kept within [rangeMonths] months after the start (-1 turns the window off, null means
 * five months). Confirm checks that the end comes after the start and hands both to [listener].
 */
class DateRangePicker(context: Context, startDate: Date, endDate: Date, var listener: OnRangeSelectedListener?) :
    BasePopupWindow(context) {

    fun interface OnRangeSelectedListener {
        fun onRangeSelected(startDate: Date, endDate: Date)
    }

    /** Copies of the given dates, so picking never changes the caller's Date objects. */
    var startCalendar: Calendar = Calendar.getInstance(Locale.CHINESE).apply { time = startDate }
    var endCalendar: Calendar = Calendar.getInstance(Locale.CHINESE).apply { time = endDate }
    var startDateView: RTextView? = null
    var endDateView: RTextView? = null
    var cancelView: TextView? = null
    var confirmView: TextView? = null
    var picker: TimePickerCustomView? = null

    /** True while the picker edits the start date; the start view is selected first. */
    var isStartSelected = true

    /** Width of the window the end date must fall in, in months after the start. */
    var rangeMonths: Int? = null

    init {
        init()
    }

    /** The same layout as DateRangePopup. */
    override fun getLayoutId(): Int = com.zenbemex.sakura.R.layout.popup_date_range

    override fun initViews(view: View?) {
        view?.findViewById<TextView>(R.id.tv_title)
        confirmView = view?.findViewById(com.zenbemex.sakura.R.id.tv_ok)
        cancelView = view?.findViewById(com.zenbemex.sakura.R.id.tv_cancel)
        startDateView = view?.findViewById(com.zenbemex.sakura.R.id.rtv_start_time)
        endDateView = view?.findViewById(com.zenbemex.sakura.R.id.rtv_end_time)
        picker = view?.findViewById(com.zenbemex.sakura.R.id.time_picker)
        startDateView?.isSelected = true
        updateStartDateText()
        updateEndDateText()
    }

    override fun bindData() {
        updatePickerOptions()
    }

    override fun bindListeners() {
        cancelView?.setOnClickListener(ViewClickDispatcher(this))
        setOnDismissListener(PopupDismissHandlerFooter(this))
        startDateView?.setOnClickListener(StartClickHandler(this))
        endDateView?.setOnClickListener(EndClickHandler(this))
        picker?.setSelectedListener(DispatchListener(this))
        confirmView?.setOnClickListener(ConfirmClickHandler(this))
    }

    /**
     * The picker opens on the date being edited. The start can be any day up to today; the end
     * runs from the start to the end of the window (or today, whichever comes first).
     */
    fun updatePickerOptions() {
        val today = Calendar.getInstance(Locale.CHINESE)
        val options = PickerOptions(2)
        if (isStartSelected) {
            options.minCalendar = Calendar.getInstance(Locale.CHINESE).apply {
                time = today.time
                add(Calendar.YEAR, -1)
            }
            options.maxCalendar = today
            options.selectedCalendar = Calendar.getInstance(Locale.CHINESE).apply { time = startCalendar.time }
        } else {
            options.minCalendar = Calendar.getInstance(Locale.CHINESE).apply { time = startCalendar.time }
            val months = rangeMonths ?: 5
            options.maxCalendar = if (months == -1) today else Calendar.getInstance(Locale.CHINESE).apply {
                time = startCalendar.time
                add(Calendar.MONTH, months)
                if (after(today)) time = today.time
            }
            options.selectedCalendar = Calendar.getInstance(Locale.CHINESE).apply { time = endCalendar.time }
        }
        options.clampRange = true
        picker?.setOptions(options)
    }

    fun updateStartDateText() {
        startDateView?.text = "开始：${DateFormatter.format(startCalendar.time, "yyyy年M月dd日")}"
    }

    fun updateEndDateText() {
        endDateView?.text = "结束：${DateFormatter.format(endCalendar.time, "yyyy年M月dd日")}"
    }
}
