/*
 * Links the seek bar to the player. isSeeking stays true while a drag is in progress, and on
 * release the bar's progress is used directly as the seekTo position.
 */
package exam.listener

import android.widget.SeekBar

import com.zenbemex.sakura.ui.exam.fragment.DetailExamListenFragment

/**
 * 进度条拖动监听：松手时跳转到所选播放位置。
 */
class DetailListenSeekBarListener(
    private val host: DetailExamListenFragment
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        host.isSeeking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // A null seekBar maps to -1, which skips the seek but still clears isSeeking.
        val seekVal = seekBar?.progress ?: -1
        if (seekVal != -1) {
            host.player?.mediaPlayer?.seekTo(seekVal)
        }
        host.isSeeking = false
    }
}
