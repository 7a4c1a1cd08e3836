/*
 * Renders one attendance record per row: the level name, the class-hour count, a date-and-time
 * span and a status badge. The badge's selected state separates normal attendance (attendanceIden
 * 0) from every other code, so the layout can style exceptions through that state alone.
 */
package com.zenbemex.sakura.ui.classInfo.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView
import app.util.getTypedValue
import java.util.Locale

class StudentAttendancesRecordAdapter(data: MutableList<MutableMap<String, Any>>) :
    BaseQuickAdapter<MutableMap<String, Any>, BaseViewHolder>(
        R.layout.item_student_attendances_record, data
    ) {
    override fun convert(holder: BaseViewHolder, item: MutableMap<String, Any>) {
        val levelName: String = item.getTypedValue("levelName", "")
        holder.setText(R.id.tv_level_name, levelName)
        // classHours goes through toString, so a number or a string prints the same; the fallback
        // is the string "1".
        val num = item.getTypedValue("classHours", "1").toString()
        holder.setText(R.id.tv_class_num, "共计：${num}节课")

        val beginTime = item.getTypedValue("beginTime", "00:00:00")
        val endTime = item.getTypedValue("endTime", "00:00:00")
        // getViewOrNull lets a layout without tv_time skip this step instead of failing. Example:
        // beginTime 08:00:00 and endTime 09:30:00 give the date, a space, then 08:00:00至 09:30:00.
        holder.getViewOrNull<TextView>(R.id.tv_time)?.let { tvTime ->
            val recordDate = item.getTypedValue("recordDate", "--年--月--日")
            tvTime.text = String.format(Locale.CHINA, "%s %s至 %s", recordDate, beginTime, endTime)
        }

        val tvAttendancesStatus = holder.getViewOrNull<RTextView>(R.id.rtv_status)
        val attendanceIden = item.getTypedValue("attendanceIden", 0)
        if (attendanceIden == 0) {
            tvAttendancesStatus?.isSelected = false
            tvAttendancesStatus?.text = "正常出勤"
        } else {
            tvAttendancesStatus?.isSelected = true
            // Codes 1 and 2 have their own labels; any other nonzero code, negatives included,
            // gets the third label.
            val status = when (attendanceIden) {
                1 -> "病假"
                2 -> "事假"
                else -> "缺勤"
            }
            tvAttendancesStatus?.text = status
        }

    }


}
