package ma

import android.media.MediaRecorder
import java.io.File

/** Records the user's voice (AAC from the microphone) into a file. */
class VoiceRecorder {
    var audioRecorder: MediaRecorder? = null
    var isRecording = false

    /** Starts recording into [path] (its folder is created). */
    fun start(path: String) {
        stop()
        File(path).parentFile?.mkdirs()
        val recorder = MediaRecorder()
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder.setOutputFile(path)
            recorder.prepare()
            recorder.start()
        } catch (e: Exception) {
            recorder.release()
            throw e
        }
        audioRecorder = recorder
        isRecording = true
    }

    /** Stops a running recording and closes the file. */
    fun stop() {
        audioRecorder?.let {
            try {
                it.stop()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
            it.release()
        }
        audioRecorder = null
        isRecording = false
    }
}
