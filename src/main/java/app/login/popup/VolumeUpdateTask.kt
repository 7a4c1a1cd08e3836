/*
 * Runs every 100 ms during a take. It turns the recorder's max amplitude into a bar level, shows
 * the elapsed time as mm:ss, and stops the take once maxDuration is reached. The loop ends when
 * stopped becomes true.
 */
package app.login.popup

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VolumeUpdateTask(
    private val owner: VoiceRecordPopup
) : Runnable {

    override fun run() {
        if (!owner.stopped) {
            val mediaRecorder = owner.recorder?.mediaRecorder
            val volume = if (mediaRecorder != null) {
                val amplitude = mediaRecorder
                    .maxAmplitude
                    .toDouble()
                val baseAmplitude = 1
                // The level is one tenth of 20·log10(amplitude), minus 3. An amplitude of 1000
                // gives 60/10 = 6, then 3. An amplitude of 1 or less gives −3.
                val db = if (amplitude > baseAmplitude) (20.0 * Math.log10(amplitude / baseAmplitude)) / 10.0 else 0.0
                db.toInt() - 3
            } else {
                0
            }

            owner.rightVolumeView?.setVolume(volume)
            owner.leftVolumeView?.setVolume(volume)

            val elapsed = System.currentTimeMillis() - owner.startTime
            val timeText = owner.timeText
            if (timeText != null) {
                val timeFormat = SimpleDateFormat("mm:ss", Locale.CHINA)
                timeText.text = timeFormat.format(Date(elapsed))
            }

            val maxDuration = owner.maxDuration
            // Stops only when maxDuration is at least 1 and not above elapsed, so zero or a
            // negative value means no limit. For example, with a 60 000 ms limit, an elapsed time
            // of 60 050 ms stops the take.
            if (maxDuration in 1L..elapsed) {
                owner.stopRecording(
                    owner.timeText,
                    owner.leftVolumeView,
                    owner.rightVolumeView
                )
            } else {
                owner.handler.postDelayed(this, 100)
            }
        }
    }
}
