package media

import com.zenbemex.sakura.base.MyApplication
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Plays one sentence clip at a time (ijkplayer) for a list position and reports it to the list:
 * started, played to the end, failed. [speed] is applied to the next clip as well.
 */
class MediaPlayerManager {

    /** Playback of the clip at a list position. */
    interface PlayStateListener {
        fun onPlayStarted(position: Int) {}

        /** The clip ended or was stopped. */
        fun onPlayStopped(position: Int) {}

        /** The clip played to its end; by default the same as stopped. */
        fun onPlayComplete(position: Int) = onPlayStopped(position)
    }

    /** The clip at a position could not be played; the player was reset. */
    interface PlayErrorListener {
        fun onPlayerReset(position: Int) {}

        /** The player reported an error (what other than -38). */
        fun onPlayError() {}
    }

    var playStateListener: PlayStateListener? = null
    var playErrorListener: PlayErrorListener? = null

    /** The running player (null when nothing plays). */
    var mediaPlayer: IMediaPlayer? = null
    var speed: Float = 1.0f
    var isPlaying: Boolean = false
        private set
    private var position = -1

    /**
     * Plays [url] for list [position]; with [viaProxy] the clip is fetched through the app's media
     * cache. A clip already playing is stopped first.
     */
    fun play(url: String, position: Int, viaProxy: Boolean) {
        stop()
        this.position = position
        val player = IjkMediaPlayer()
        mediaPlayer = player
        isPlaying = true
        val source = if (viaProxy) MyApplication.getProxyServer(MyApplication.getAppContext()).getProxyUrl(url, true) else url
        player.setOnPreparedListener {
            player.setSpeed(speed)
            it.start()
            playStateListener?.onPlayStarted(position)
        }
        player.setOnCompletionListener {
            player.release()
            release()
            playStateListener?.onPlayComplete(position)
        }
        player.setOnErrorListener { _, _, _ ->
            player.release()
            release()
            playErrorListener?.onPlayerReset(position)
            playStateListener?.onPlayComplete(position)
            true
        }
        player.setDataSource(source)
        player.prepareAsync()
    }

    /** Stops and releases the player (no callback). */
    fun stop() {
        mediaPlayer?.let {
            it.stop()
            it.release()
        }
        release()
    }

    private fun release() {
        mediaPlayer = null
        isPlaying = false
    }
}
