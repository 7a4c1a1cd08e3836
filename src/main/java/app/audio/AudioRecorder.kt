package app.audio

import android.media.MediaRecorder

/**
 * The shared voice recorder: one [instance] whose [mediaRecorder] the record button sets up and
 * starts, and [stop] ends and releases.
 */
class AudioRecorder {
    var mediaRecorder: MediaRecorder? = null

    /** Ends the recording in progress and frees the recorder; a recording too short to save is dropped. */
    fun stop() {
        mediaRecorder?.let {
            try {
                it.stop()
            } catch (e: RuntimeException) {
                // stop() throws when nothing was recorded yet.
                e.printStackTrace()
            }
            it.release()
        }
        mediaRecorder = null
    }

    /** Another name of [stop], for the popup's dismissal. */
    fun release() = stop()

    companion object {
        @JvmStatic
        var instance: AudioRecorder? = null
    }
}
