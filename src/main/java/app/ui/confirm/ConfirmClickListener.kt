package app.ui.confirm

import android.view.View
import app.ui.popup.DateRangePopup
import com.blankj.utilcode.util.ToastUtils

/**
 * The confirm button of the date range popup: an end date that is not after the start is refused;
 * otherwise the popup closes and its listener gets the range.
 */
class ConfirmClickListener(private val popup: DateRangePopup) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (popup.endCalendar.timeInMillis <= popup.startCalendar.timeInMillis) {
            ToastUtils.f("结束时间不能比开始时间小，请重新选择!")
        } else {
            popup.dismiss()
            popup.listener?.onRangeSelected(popup.startCalendar.time, popup.endCalendar.time)
        }
    }
}
