package com.zenbemex.sakura.ui.course.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.course.model.Video
import java.util.Locale

/**
 * The videos of one course ([courseName]): name, length and the download mark. A tap on the
 * picture plays the video and a tap on the mark downloads, pauses or opens it.
 */
class CourseDetailVideoListAdapter(data: MutableList<Video>, val courseName: String?) :
    BaseQuickAdapter<Video, BaseViewHolder>(R.layout.item_course_video_list, data) {

    init {
        a(R.id.rl_vl_player, R.id.tv_vl_download_mark)
    }

    override fun convert(holder: BaseViewHolder, item: Video) {
        holder.setText(R.id.tv_vl_name, item.videoName)
        holder.setText(
            R.id.tv_vl_duration,
            if (item.duration > 0) String.format(Locale.CHINESE, "%02d:%02d", item.duration / 60, item.duration % 60) else ""
        )
        holder.setText(R.id.tv_vl_download_mark, downloadMark(item))
    }

    /** The mark for the video's download state; a running download shows how far it is. */
    private fun downloadMark(video: Video): String = when (video.state) {
        "WAIT" -> "等待中"
        "DOWNLOADING" -> {
            val done = video.progress.toDoubleOrNull() ?: 0.0
            val total = video.total.toDoubleOrNull() ?: 0.0
            if (total > 0) "${(done * 100 / total).toInt()}%" else "下载中"
        }
        "PAUSE" -> "已暂停"
        "FINISH" -> "已下载"
        else -> "下载"
    }
}
