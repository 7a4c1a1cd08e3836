/*
 * Runs from the helper's position callback. It stores the duration and its mm:ss text on the
 * fragment, sets it as the seek bar maximum and marks the play button selected. It then draws the
 * progress once and starts the one-second DetailListenProgressTask loop.
 */
package exam.listener

import android.os.Handler
import android.widget.ImageView
import android.widget.SeekBar

import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.fragment.DetailExamListenFragment

import app.login.MediaPlayerHelper
import app.time.DateFormatter

/**
 * 播放器回调：读取时长，设置进度条并启动每秒刷新任务。
 */
class DetailListenSeekListener(
    private val host: DetailExamListenFragment
) : MediaPlayerHelper.PositionCallback {
    override fun onPosition(duration: Int) {
        // Reads the player's own duration, not the callback argument; a null player gives 0.
        host.duration = host.player?.duration?.toLong() ?: 0L
        host.durationText = DateFormatter.millis2String(host.duration, "mm:ss")
        (host.getCachedView(R.id.sb_seek_bar) as SeekBar?)?.max = host.duration.toInt()
        (host.getCachedView(R.id.iv_play_state) as ImageView?)?.isSelected = true
        DetailExamListenFragment.updateProgressUi(host)
        // Because the new handler is kept on the host, repeated callbacks start only one refresh
        // loop.
        if (host.handler == null) {
            host.handler = Handler()
            host.handler!!.postDelayed(DetailListenProgressTask(host), 1000)
        }
    }
}
