package com.zenbemex.sakura.ui.course.adapter

import android.content.Context
import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.course.model.Video
import java.util.Locale

/**
 * The download queue: each video's name, progress (MB done of total and speed while running) and
 * its state button (pause a running or waiting download, continue a paused one).
 */
class DownloadingAdapter(context: Context, data: MutableList<Video>) :
    BaseQuickAdapter<Video, BaseViewHolder>(R.layout.item_downloading_video, data) {

    override fun convert(holder: BaseViewHolder, item: Video) {
        holder.setText(R.id.tvDowningName, item.videoName)
        val done = item.progress.toDoubleOrNull() ?: 0.0
        val total = item.total.toDoubleOrNull() ?: 0.0
        holder.getView<ProgressBar>(R.id.pbDowningProgress).progress = if (total > 0) (done * 100 / total).toInt() else 0
        var size = String.format(Locale.CHINESE, "%.1fM/%.1fM", done / 1024 / 1024, total / 1024 / 1024)
        if (item.state == "DOWNLOADING") size += String.format(Locale.CHINESE, "  %.1fKB/s", item.downloadSpeed / 1024.0)
        holder.setText(R.id.tvDowningSize, size)
        holder.setText(
            R.id.tvDowningState,
            when (item.state) {
                "DOWNLOADING" -> "暂停"
                "WAIT" -> "等待中"
                "PAUSE" -> "继续"
                else -> "下载"
            }
        )
    }
}
