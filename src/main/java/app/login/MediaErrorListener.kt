/*
 * For any error code but -38, releases and clears the helper's player and notifies its error
 * callback.
 */
package app.login

import android.media.MediaPlayer

class MediaErrorListener(
    private val player: MediaPlayerHelper
) : MediaPlayer.OnErrorListener {

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // 播放出错时，释放播放器，回调 onError
        if (what != -38) {
            mp?.release()
            player.mediaPlayer = null
            player.isPlaying = false
        }
        player.errorCallback?.let {
            if (what != -38) it.onError() // 排除特定错误码
        }
        // False tells MediaPlayer the error was not handled, so it then invokes the completion
        // listener.
        return false
    }
}
