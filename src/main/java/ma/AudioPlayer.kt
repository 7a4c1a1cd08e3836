package ma

import android.media.MediaPlayer

/** Plays the user's own recording of a sentence and tells [onPlayListener] when it starts and ends. */
class AudioPlayer {

    interface OnPlayListener {
        fun onStart()

        fun onComplete()
    }

    var player: MediaPlayer? = null
    var onPlayListener: OnPlayListener? = null
    val isPlaying: Boolean
        get() = player?.isPlaying == true

    /** Plays the file at [path]; one recording at a time. */
    fun play(path: String) {
        stop()
        val mp = MediaPlayer()
        player = mp
        mp.setOnCompletionListener {
            stop()
            onPlayListener?.onComplete()
        }
        mp.setDataSource(path)
        mp.prepare()
        mp.start()
        onPlayListener?.onStart()
    }

    fun stop() {
        player?.let {
            try {
                it.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            it.release()
        }
        player = null
    }
}
