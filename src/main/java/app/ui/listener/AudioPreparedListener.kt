/*
 * When the player is ready, copies its millisecond duration into the listen view, sizes the seek
 * bar to it, marks the icon as playing, refreshes progress and starts the one-second tick loop.
 */
package app.ui.listener

import android.os.Handler
import android.widget.ImageView
import android.widget.SeekBar
import app.login.MediaPlayerHelper
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.CustomQuestionListenView
import z2.DateFormatter

class AudioPreparedListener(
    private val listenView: CustomQuestionListenView
) : MediaPlayerHelper.PositionCallback {

    override fun onPosition(position: Int) {
        listenView.duration = listenView.audioPlayer?.duration?.toLong() ?: 0L
        listenView.durationText = DateFormatter.formatMillis(listenView.duration, "mm:ss")
        (listenView.findCachedViewById(R.id.sb_seek_bar) as SeekBar?)?.max = listenView.duration.toInt()
        (listenView.findCachedViewById(R.id.iv_play_state) as ImageView?)?.isSelected = true
        CustomQuestionListenView.refreshProgress(listenView)
        // Created only once, so later prepares reuse it and never start a second tick loop.
        if (listenView.progressHandler == null) {
            listenView.progressHandler = Handler()
            listenView.progressHandler?.postDelayed(ProgressTickRunnable(listenView), 1000)
        }
    }
}
