/*
 * When playback ends, stops, releases and clears the helper's player, then notifies any completion
 * listener with the code given at construction.
 */
package app.login

import android.media.MediaPlayer

class MediaCompletionListener(
    private val player: MediaPlayerHelper,
    private val what: Int
) : MediaPlayer.OnCompletionListener {

    override fun onCompletion(mp: MediaPlayer?) {
        player.mediaPlayer?.let {
            it.stop()
            it.release()
        }
        player.mediaPlayer = null

        player.completionListener?.let {
            // The saved position is reset only when a listener is set.
            player.savedPosition = -1
            it.onComplete(what)
        }
        player.isPlaying = false
    }
}
