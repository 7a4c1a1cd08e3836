package app.text

import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.account.activity.InviteTeacherIncomeRecordActivity
import ha.DateRangePicker
import java.util.Date

/** The date range chosen on the invited teacher's income record: the records reload from page 1 for it. */
class DateRangeCallback(private val activity: InviteTeacherIncomeRecordActivity) : DateRangePicker.OnRangeSelectedListener {
    override fun onRangeSelected(startDate: Date, endDate: Date) {
        activity.beginTime = startDate.time
        activity.endTime = endDate.time
        activity.page = 1
        activity.loadRecords(LoadStatus.OPERATE)
    }
}
