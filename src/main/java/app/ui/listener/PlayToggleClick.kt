/*
 * Play-icon click handler that starts, pauses or resumes audio, keeping player, paused flag and
 * icon selection in step.
 */
package app.ui.listener

import android.widget.ImageView
import app.login.MediaPlayerHelper
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.CustomQuestionListenView

class PlayToggleClick(
    private val view: CustomQuestionListenView
) : (ImageView) -> Unit {
    override fun invoke(it: ImageView) {
        val player = view.audioPlayer
        // First click builds and wires the player; the icon turns selected only once the prepared
        // callback runs.
        if (player == null) {
            val newPlayer = MediaPlayerHelper(null)
            view.audioPlayer = newPlayer
            newPlayer.preparedCallback = AudioPreparedListener(view)
            newPlayer.completionCallback = AudioCompletionListener(view)
            newPlayer.errorCallback = AudioErrorListener()
            newPlayer.play(view.auditPath, -1, true)
            return
        }
        // The paused flag also halts the tick loop's refreshes.
        if (player.isPlaying) {
            player.pause()
            view.paused = true
            (view.findCachedViewById(R.id.iv_play_state) as ImageView?)?.isSelected = false
            return
        }
        // A player neither playing nor paused, as after completion, leaves the click doing
        // nothing.
        if (view.paused) {
            player.resume()
            view.paused = false
            (view.findCachedViewById(R.id.iv_play_state) as ImageView?)?.isSelected = true
        }
    }
}
