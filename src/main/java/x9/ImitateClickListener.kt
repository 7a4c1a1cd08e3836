/*
 * Toggles between recording and playback using state kept on the adapter. The adapter's
 * isRecording flag picks the branch, and the recorder and player are created once and stored there
 * for later taps. The file path is the row's statementId with an .m4a ending, under the user audio
 * folder.
 */
package x9

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.ui.speak.adapter.TopicTypeAdapter
import common.AppSettings
import ma.AudioPlayer
import ma.VoiceRecorder
import java.io.File

/**
 * "我要模仿" of a sentence's popup: the first tap starts recording the user's reading of the
 * sentence at [position], the next tap stops it and plays the recording back.
 */
class ImitateClickListener(
    private val adapter: TopicTypeAdapter,
    private val anchor: View,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val item = adapter.items.getOrNull(position) ?: return
        val path = AppSettings.userAudioRootPath + item.statementId + ".m4a"
        val recorder = adapter.recorder ?: VoiceRecorder().also { adapter.recorder = it }
        if (!adapter.isRecording) {
            try {
                recorder.start(path)
                // The flags are set only after start succeeds, so a failure leaves the adapter in
                // the not-recording state.
                adapter.isRecording = true
                adapter.recordTime = System.currentTimeMillis()
                item.isHasRecord = true
                ToastUtils.f("开始录音，再点“我要模仿”结束")
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.f("录音失败")
            }
            return
        }
        recorder.stop()
        adapter.isRecording = false
        // Playback is skipped when no file was written.
        if (!File(path).exists()) return
        val player = adapter.audioPlayer ?: AudioPlayer().also { adapter.audioPlayer = it }
        try {
            player.play(path)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.f("播放失败")
        }
    }
}
