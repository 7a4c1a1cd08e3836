package app.audio

import android.media.AudioAttributes
import android.media.MediaPlayer

/**
 * Plays one audio clip (a URL or a local file) at a time through MediaPlayer. [stateListener]
 * hears when the clip starts and stops (the screens animate a voice icon meanwhile), [listener]
 * when it has played to the end. A clip that cannot be opened ends at once, as a stopped clip.
 */
class AudioPlayer2 {

    /** Told when a clip has played to its end. */
    interface Listener {
        fun onComplete() {}
    }

    /** Told when playback starts and stops, with the position (ms) it was at. */
    interface StateListener {
        fun startVoiceAnimation(progress: Int)
        fun stopVoiceAnimation(progress: Int)
    }

    /** How the play button sits in the screen that owns the player. */
    enum class PlayStyle { SIDE_AND_HAND, HAND }

    /** Which play icon the screen shows. */
    enum class PlayIcon { SIDE, CENTER }

    /** Whether a clip is played in part (from a start position) or whole. */
    enum class Config { PART, ALL }

    var listener: Listener? = null
    var stateListener: StateListener? = null
    var playStyle = PlayStyle.HAND
    var iconType = PlayIcon.CENTER
    var config = Config.ALL

    private var player: MediaPlayer? = null

    var isPlaying = false
        private set

    /** Plays [path] from [startMs] (0 or less: from the start), repeating it with [loop]. */
    fun play(path: String?, startMs: Int, loop: Boolean) {
        stop()
        if (path.isNullOrEmpty()) return
        val mp = MediaPlayer()
        player = mp
        try {
            mp.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
            mp.setDataSource(path)
            mp.isLooping = loop
            mp.setOnPreparedListener {
                if (startMs > 0) it.seekTo(startMs)
                it.start()
                isPlaying = true
                stateListener?.startVoiceAnimation(it.currentPosition)
            }
            mp.setOnCompletionListener {
                finish()
                listener?.onComplete()
            }
            mp.setOnErrorListener { _, _, _ ->
                finish()
                true
            }
            mp.prepareAsync()
        } catch (e: Exception) {
            finish()
        }
    }

    /** Stops the clip being played, if any. */
    fun stop() {
        if (player != null) finish()
    }

    private fun finish() {
        val mp = player ?: return
        player = null
        val position = runCatching { mp.currentPosition }.getOrDefault(0)
        runCatching { if (isPlaying) mp.stop() }
        mp.release()
        isPlaying = false
        stateListener?.stopVoiceAnimation(position)
    }
}
