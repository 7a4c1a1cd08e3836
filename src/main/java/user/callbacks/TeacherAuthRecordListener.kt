/*
 * Handles a finished voice recording on the teacher authentication screen. For a valid file, the
 * activity stores the path and duration and refreshes its voice view. Otherwise a retry message
 * goes to ToastUtils.
 */
package user.callbacks

import app.file.FileUtils
import app.login.popup.VoiceRecordPopup
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.ui.user.activity.TeacherAuthenticationActivity

class TeacherAuthRecordListener(private val activity: TeacherAuthenticationActivity) : VoiceRecordPopup.RecordFinishListener {
    override fun onRecordFinished(type: Int, filePath: String, duration: Long) {
        if (FileUtils.isFileValid(filePath)) {
            activity.voicePath = filePath
            activity.voiceDuration = duration
            activity.updateVoiceView()
        } else {
            ToastUtils.f("录音失败了，请重试!")
        }
        // This runs on both branches, so the submit state is recomputed even after a failed
        // recording.
        activity.updateSubmitState()
    }
}
