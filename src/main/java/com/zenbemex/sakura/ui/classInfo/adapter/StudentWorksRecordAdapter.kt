/*
 * Binds one homework record per row: the level name, an optional work score, the date-and-time
 * span and a submitted or missing badge. The score view is hidden for unscored work. The badge is
 * selected only when workIden is nonzero, so its selected state marks missing homework.
 */
package com.zenbemex.sakura.ui.classInfo.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView
import app.view2.setVisible
import app.util.getTypedValue
import java.util.Locale

class StudentWorksRecordAdapter(data: MutableList<MutableMap<String, Any>>) :
    BaseQuickAdapter<MutableMap<String, Any>, BaseViewHolder>(R.layout.item_student_works_record, data) {
    override fun convert(holder: BaseViewHolder, item: MutableMap<String, Any>) {
        val levelName: String = item.getTypedValue("levelName", "")
        holder.setText(R.id.tv_level_name, levelName)


        // Rows are recycled, so both branches set visibility explicitly; setting it in one branch
        // only would let a row inherit the hidden or shown state of an earlier item.
        holder.getViewOrNull<TextView>(R.id.tv_work_score)?.let { tvWorkScore ->
            // -1 means the work has not been scored
            val workScore = item.getTypedValue("workScore", -1)
            if (workScore == -1) {
                tvWorkScore.setVisible(false)
            } else {
                tvWorkScore.setVisible(true)
                tvWorkScore.text = "作业评分：${workScore}分"
            }
        }

        val beginTime = item.getTypedValue("beginTime", "00:00:00")
        val endTime = item.getTypedValue("endTime", "00:00:00")
        // Same span format as the attendance rows: beginTime 14:00:00 and endTime 15:00:00 give
        // the date, a space, then 14:00:00至 15:00:00.
        holder.getViewOrNull<TextView>(R.id.tv_time)?.let { tvTime ->
            val recordDate = item.getTypedValue("recordDate", "--年--月--日")
            tvTime.text = String.format(Locale.CHINA, "%s %s至 %s", recordDate, beginTime, endTime)
        }

        val tvWorkStatus = holder.getViewOrNull<RTextView>(R.id.rtv_status)
        val workIden = item.getTypedValue("workIden", 0)
        if (workIden == 0) {
            tvWorkStatus?.isSelected = false
            tvWorkStatus?.text = "已交作业"
        } else {
            tvWorkStatus?.isSelected = true
            tvWorkStatus?.text = "缺交作业"
        }

    }


}
