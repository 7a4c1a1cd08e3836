/*
 * Drives voice recording from the press-and-hold button of a VoiceRecordPopup. On press, it points
 * the shared AudioRecorder's MediaRecorder at the popup's temp file, resets the popup's stopped,
 * duration and start-time state, and starts VolumeUpdateTask on the popup's handler. On release or
 * cancel it calls stopRecording, unless starting failed.
 */
package app.login.popup

import android.media.MediaRecorder
import android.view.MotionEvent
import android.view.View
import app.audio.AudioRecorder
import app.login.AppPaths
import java.io.File
import java.io.IOException

class RecordTouchListener(
    private val owner: VoiceRecordPopup
) : View.OnTouchListener {

    /**
     * Set when prepare or start throws, so the following up or cancel does not try to stop a
     * recorder that never started.
     */
    private var startFailed = false

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startFailed = false
                val timeText = owner.timeText
                val dir = File(AppPaths.tempDir)
                if (!dir.exists()) {
                    dir.mkdirs()
                }

                // Reuse the shared recorder and start writing to the temporary file
                val absolutePath = File(owner.tempPath).absolutePath
                if (AudioRecorder.instance == null) {
                    AudioRecorder.instance = AudioRecorder()
                }
                val recorder = AudioRecorder.instance
                owner.recorder = recorder
                if (recorder != null) {
                    if (recorder.mediaRecorder == null) {
                        recorder.mediaRecorder = MediaRecorder()
                    }
                    val mediaRecorder = recorder.mediaRecorder!!
                    // MediaRecorder needs the source, output format, encoder and output file set
                    // in this order after reset and before prepare. A different order throws
                    // IllegalStateException.
                    mediaRecorder.reset()
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    mediaRecorder.setOutputFile(absolutePath)
                    try {
                        mediaRecorder.prepare()
                        mediaRecorder.start()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        startFailed = true
                        return false
                    } catch (e: RuntimeException) {
                        e.printStackTrace()
                        startFailed = true
                        return false
                    }
                }

                // Clearing stopped re-arms both stopRecording and the volume polling loop for this
                // take.
                owner.stopped = false
                owner.duration = 0L

                if (timeText != null) {
                    timeText.text = "00:00"
                }

                owner.startTime = System.currentTimeMillis()
                // The first volume and time update runs 100 ms after the press, and
                // VolumeUpdateTask reschedules itself from then on.
                owner.handler.postDelayed(VolumeUpdateTask(owner), 100)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (!startFailed) {
                    owner.stopRecording(
                        owner.timeText,
                        owner.leftVolumeView,
                        owner.rightVolumeView
                    )
                }
            }
        }

        // Every path returns false, so the view's own touch handling still runs.
        return false
    }
}
