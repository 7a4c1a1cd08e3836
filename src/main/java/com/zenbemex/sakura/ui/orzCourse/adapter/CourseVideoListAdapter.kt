/*
 * Binds each video map to one row of the video list layout. The row shows the video name and a
 * prefixed description, and, only for videos whose learning has started, the last position reached
 * against the total duration.
 */
package com.zenbemex.sakura.ui.orzCourse.adapter

import app.common.DateFormatter
import app.util.getTypedValue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import java.util.Locale

class CourseVideoListAdapter(data:MutableList<MutableMap<String,Any>>) : BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(R.layout.item_rcv_video_list,data as MutableList<Map<String, Any>>){
    override fun convert(helper: BaseViewHolder, item: Map<String, Any>) {
        helper.setText(R.id.tv_title,item.getTypedValue("videoName", ""))
        helper.setText(R.id.tv_desc,"简介："+item.getTypedValue("videoDesc",""))
        val isStartLearn = item.getTypedValue("isStartLearn",false)
        // The study-state label is hidden unless isStartLearn is true. A missing key defaults to
        // false, which also hides it.
        helper.setGone(R.id.tv_study_state,!isStartLearn)
        if (isStartLearn){
            val learnLong = item.getTypedValue("progress",0L)
            val videoLong = item.getTypedValue("duration",0L)
            // Progress and duration are read as longs, defaulting to 0 when absent. Both go
            // through DateFormatter with the same HH:mm:ss pattern, so the label reads as position
            // over total.
            val instance = String.format(Locale.CHINA,"上次学到%s"+"/%s", DateFormatter.format(learnLong, "HH:mm:ss"),DateFormatter.format(videoLong, "HH:mm:ss"))
            helper.setText(R.id.tv_study_state,instance)
        }
    }
}
