package app.audio

import android.media.MediaPlayer

/**
 * Plays one audio file or URL at a time with the platform MediaPlayer and tells [listener] when
 * the clip has played to its end.
 */
class AudioPlayer2 {

    /** Hears when a clip finishes. */
    interface Listener {
        fun onComplete()
    }

    var listener: Listener? = null

    private var player: MediaPlayer? = null

    val isPlaying: Boolean
        get() = player?.isPlaying == true

    /**
     * Plays [path] from [position] ms (a negative position starts at the beginning); [loop]
     * repeats it until [stop].
     */
    fun play(path: String, position: Int, loop: Boolean) {
        stop()
        player = MediaPlayer().apply {
            setDataSource(path)
            isLooping = loop
            setOnPreparedListener {
                if (position > 0) it.seekTo(position)
                it.start()
            }
            setOnCompletionListener { if (!loop) listener?.onComplete() }
            prepareAsync()
        }
    }

    /** Stops and releases the clip playing now, if any. */
    fun stop() {
        player?.let {
            if (it.isPlaying) it.stop()
            it.release()
        }
        player = null
    }
}
