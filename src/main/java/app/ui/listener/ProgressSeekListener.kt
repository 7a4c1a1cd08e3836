/*
 * Repositions listen-view playback when a seek-bar drag ends, flagging the view as seeking
 * meanwhile.
 */
package app.ui.listener

import android.widget.SeekBar
import com.zenbemex.sakura.view.customView.CustomQuestionListenView

class ProgressSeekListener(
    private val listenView: CustomQuestionListenView
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) = Unit

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        listenView.seeking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // A null seek bar gives -1, which skips the seek; progress is in milliseconds, since the
        // bar's max is the duration.
        val position = seekBar?.progress ?: -1
        if (position != -1) {
            listenView.audioPlayer?.mediaPlayer?.seekTo(position)
        }
        listenView.seeking = false
    }
}
