/*
 * Runnable that refreshes the player's progress bar and time labels, then reposts itself to the
 * activity's handler every second until the player stops.
 */
package app.contract2

import app.login.AdRouter as TimeFormatter
import com.zenbemex.sakura.base.MediaPlayerActivity

class ProgressUpdater(private val playerActivity: MediaPlayerActivity) : Runnable {
    override fun run() {
        val playerActivity = playerActivity
        // Returning here without reposting is what ends the loop.
        if (playerActivity.isStopped) {
            return
        }
        // Skipped while the user drags or no player exists, so the bar is not moved under the
        // user's finger; the loop still reposts.
        if (!playerActivity.isUserSeeking && playerActivity.mediaPlayer != null) {
            val progressBar = playerActivity.progressBar!!
            val mediaPlayer = playerActivity.mediaPlayer!!
            progressBar.max = mediaPlayer.duration.toInt()
            val progressBar2 = playerActivity.progressBar!!
            val mediaPlayer2 = playerActivity.mediaPlayer!!
            progressBar2.progress = mediaPlayer2.currentPosition.toInt()
            val currentTimeText = playerActivity.currentTimeText!!
            val mediaPlayer3 = playerActivity.mediaPlayer!!
            currentTimeText.text = TimeFormatter.formatTimeMillis(mediaPlayer3.currentPosition, false)
            val durationText = playerActivity.durationText!!
            val mediaPlayer4 = playerActivity.mediaPlayer!!
            durationText.text = TimeFormatter.formatTimeMillis(mediaPlayer4.duration, false)
        }
        playerActivity.handler!!.postDelayed(this, 1000)
    }
}
