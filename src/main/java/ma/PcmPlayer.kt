package ma

import android.media.AudioTrack
import java.io.FileInputStream

/**
 * Plays a sentence's slow-speed PCM file through an AudioTrack on its own thread and reports
 * start, progress (bytes written of the file's length) and failure to [listener]. One player is
 * shared by the lists ([instance]).
 */
class PcmPlayer {

    interface Listener {
        fun onSlowPlayStarted(position: Int)

        fun onSlowPlayFailed(position: Int)

        fun onSlowPlayProgress(position: Int, progress: Long, maxDuration: Long)
    }

    var listener: Listener? = null
    @Volatile
    var isSlowPlaying = false
    var bufferSize = 0
    var audioTrack: AudioTrack? = null
    var buffer: ByteArray? = null
    var inputStream: FileInputStream? = null
    var playThread: PlayThread? = null

    /** Writes the open file to the track until its end, then releases both. */
    inner class PlayThread(private val position: Int, private val length: Long) : Thread() {
        override fun run() {
            val track = audioTrack
            val input = inputStream
            val buf = buffer
            if (track == null || input == null || buf == null) {
                listener?.onSlowPlayFailed(position)
                finish()
                return
            }
            isSlowPlaying = true
            listener?.onSlowPlayStarted(position)
            try {
                track.play()
                var written = 0L
                while (isSlowPlaying) {
                    val n = input.read(buf)
                    if (n <= 0) break
                    track.write(buf, 0, n)
                    written += n
                    listener?.onSlowPlayProgress(position, written, length)
                }
                track.stop()
            } catch (e: Exception) {
                e.printStackTrace()
                listener?.onSlowPlayFailed(position)
            }
            finish()
        }

        private fun finish() {
            try {
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            audioTrack?.release()
            inputStream = null
            audioTrack = null
            playThread = null
            isSlowPlaying = false
        }
    }

    companion object {
        /** The player the lists share. */
        @JvmStatic
        var instance: PcmPlayer? = null
    }
}
