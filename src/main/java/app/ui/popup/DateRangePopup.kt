/*
 * Shows a popup for choosing a start and end date, using one picker that edits whichever bound is
 * active. The two calendars hold the chosen range. initViews fills the start and end labels from
 * them, and bindData passes the picker its limits through updatePickerOptions. Listener objects
 * built with this popup are attached to the labels, the picker, the confirm view and dismissal,
 * while listener is the callback that receives a range through onRangeSelected.
 */
package app.ui.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import app.clicks.ViewClickDispatcher
import app.contract2.ClickHandler
import app.date.DateFormatter
import listeners.DispatchListener
import app.login.popup.BasePopupWindow
import app.picker.PickerOptions
import app.ui.click.ClickDispatcher
import app.ui.confirm.ConfirmClickListener
import ha.PopupDismissHandlerFooter
import com.tencent.qcloud.tuikit.tuichat.R
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.customView.TimePickerCustomView
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateRangePopup(context: Context, startDate: Date, endDate: Date, var listener: OnRangeSelectedListener?) : BasePopupWindow(context) {
    /**
     * Both calendars are built from the constructor dates, so the popup edits its own Calendar
     * objects and the caller's Date values are only read.
     */
    var startCalendar: Calendar = Calendar.getInstance(Locale.CHINESE).apply { time = startDate }
    var endCalendar: Calendar = Calendar.getInstance(Locale.CHINESE).apply { time = endDate }
    var startDateView: RTextView? = null
    var endDateView: RTextView? = null
    var endDateLabel: TextView? = null
    var confirmView: TextView? = null
    var picker: TimePickerCustomView? = null
    /**
     * True while the start bound is being edited. updatePickerOptions reads it to choose the range
     * and selection for the picker. It starts true to match the start label, which initViews marks
     * selected.
     */
    var isStartSelected = true

    interface OnRangeSelectedListener {
        fun onRangeSelected(startDate: Date, endDate: Date)
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so both calendars
     * are already set when init() runs.
     */
    init {
        init()
    }

    override fun getLayoutId(): Int {
        return com.zenbemex.sakura.R.layout.popup_date_range
    }

    override fun initViews(view: View?) {
        view?.findViewById<TextView>(R.id.tv_title)
        confirmView = view?.findViewById(com.zenbemex.sakura.R.id.tv_ok)
        endDateLabel = view?.findViewById(com.zenbemex.sakura.R.id.tv_cancel)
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
        endDateLabel?.setOnClickListener(ViewClickDispatcher(this))
        setOnDismissListener(PopupDismissHandlerFooter(this))
        startDateView?.setOnClickListener(ClickDispatcher(this))
        endDateView?.setOnClickListener(ClickHandler(this))
        picker?.setSelectedListener(DispatchListener(this))
        confirmView?.setOnClickListener(ConfirmClickListener(this))
    }

    fun updatePickerOptions() {
        val startMin: Calendar
        val startMax: Calendar
        val startSelected: Calendar
        // Each limit is a new Calendar, so the add calls never shift startCalendar or endCalendar.
        // For the start bound, the range ends one day before the end date and reaches back one
        // year from there. For example, an end on the 10th allows starts from the 9th a year
        // earlier up to the 9th.
        if (isStartSelected) {
            startMin = Calendar.getInstance(Locale.CHINESE).apply {
                time = endCalendar.time
                add(Calendar.DAY_OF_MONTH, -1)
                add(Calendar.YEAR, -1)
            }
            startMax = Calendar.getInstance(Locale.CHINESE).apply {
                time = endCalendar.time
                add(Calendar.DAY_OF_MONTH, -1)
            }
            startSelected = Calendar.getInstance(Locale.CHINESE).apply { time = startCalendar.time }
        } else {
            startMin = Calendar.getInstance(Locale.CHINESE).apply {
                time = startCalendar.time
                add(Calendar.DAY_OF_MONTH, 1)
            }
            startMax = Calendar.getInstance(Locale.CHINESE).apply {
                time = Date()
                add(Calendar.DAY_OF_MONTH, -1)
            }
            startSelected = Calendar.getInstance(Locale.CHINESE).apply { time = endCalendar.time }
        }
        // The options are rebuilt on every call. Calling this again after isStartSelected or
        // either calendar changes is what moves the picker to the other bound.
        val options = PickerOptions(2).apply {
            minCalendar = startMin
            maxCalendar = startMax
            selectedCalendar = startSelected
            clampRange = true
        }
        picker?.setOptions(options)
    }

    /**
     * Both labels are derived from the calendars only when these methods run, so they must be
     * called again after a calendar changes.
     */
    fun updateEndDateText() {
        endDateView?.text = "结束：${DateFormatter.format(endCalendar.time, "yyyy年M月dd日")}"
    }

    fun updateStartDateText() {
        startDateView?.text = "开始：${DateFormatter.format(startCalendar.time, "yyyy年M月dd日")}"
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
