/*
 * On preparation, registers completion handling with the same pos, starts helper.mediaPlayer (not
 * mp) and reports pos to preparedCallback.
 */
package app.login

import android.media.MediaPlayer

class PreparedListener(private val helper: MediaPlayerHelper, private val pos: Int) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        helper.mediaPlayer?.setOnCompletionListener(MediaCompletionListener(helper, pos))
        helper.mediaPlayer?.start()
        helper.preparedCallback?.onPosition(pos)
    }
}
