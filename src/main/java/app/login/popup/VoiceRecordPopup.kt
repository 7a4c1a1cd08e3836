/*
 * Popup for recording one voice clip by press and hold. RecordTouchListener starts the shared
 * AudioRecorder into a temp file, and VolumeUpdateTask polls on the main-looper handler to drive
 * the two volume bars and the timer. stopRecording ends a take either on release or at
 * maxDuration. It throws away takes under 500 ms and otherwise copies the temp file to the
 * recordId-specific path, reports it to the listener and dismisses.
 */
package app.login.popup

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.audio.AudioRecorder
import ha.ClickDispatcher
import app.common.FileUtils
import app.dialog.DismissListener
import app.login.AppPaths
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g_2
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.java.VolumeProgressView
import java.io.File

class VoiceRecordPopup(
    context: Context,
    recordId: String,
    var recordType: Int,
    val maxDuration: Long,
    var listener: RecordFinishListener?
) : BasePopupWindow(context) {

    var leftVolumeView: VolumeProgressView? = null
    var rightVolumeView: VolumeProgressView? = null
    var timeText: TextView? = null
    var actionText: TextView? = null
    var touchButton: ImageView? = null
    var recorder: AudioRecorder? = null
    /**
     * stopped, duration and startTime are written by RecordTouchListener and read by
     * VolumeUpdateTask, so all three classes share one take's state through this popup.
     */
    var stopped: Boolean = false
    var duration: Long = 0L
    var startTime: Long = 0L
    /**
     * Bound to the main looper, so the posted volume task can update views directly.
     */
    val handler: Handler = RecordHandler(Looper.getMainLooper())

    /**
     * Each recordId gets its own output file, while every take first records into the single
     * shared temp file.
     */
    var recordPath: String = "${AppPaths.tempDir}record_$recordId.aac"
    var tempPath: String = "${AppPaths.tempDir}${VoiceRecordPopup.TEMP_RECORD_FILE}"

    companion object {
        const val TEMP_RECORD_FILE = "temp_record.aac"
    }

    init {
        init()
    }

    override fun initViews(view: View?) {
        leftVolumeView = view?.findViewById(R.id.mVrpLeftVolumeView)
        rightVolumeView = view?.findViewById(R.id.mVrpRightVolumeView)
        timeText = view?.findViewById(R.id.mVrpTimeText)
        actionText = view?.findViewById(R.id.mVrpActionText)
        touchButton = view?.findViewById(R.id.mVrpTouchButton)

        leftVolumeView?.setOrientation(3)
        rightVolumeView?.setOrientation(1)
    }

    override fun getLayoutId(): Int {
        return R.layout.popup_voice_record
    }

    override fun bindData() {
        // no-op
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun bindListeners() {
        actionText?.setOnClickListener(ClickDispatcher(this))
        touchButton?.setOnTouchListener(RecordTouchListener(this))
        setOnDismissListener(DismissListener(this))
    }

    /**
     * The stopped guard means only the first of release or the max-duration stop ends a take. For
     * example, a press at 10 000 ms released at 10 300 ms gives 300 ms, so the temp file is
     * deleted and the popup stays open for another try.
     */
    fun stopRecording(
        timeView: TextView?,
        leftView: VolumeProgressView?,
        rightView: VolumeProgressView?
    ) {
        if (!stopped) {
            recorder?.stop()
            stopped = true
            duration = System.currentTimeMillis() - startTime

            leftView?.setVolume(0)
            rightView?.setVolume(0)

            if (duration < 500) {
                g_2.d("录制短")
                val file = File(tempPath)
                if (file.exists()) {
                    file.delete()
                    g_2.d("删除音频")
                }

                timeView?.text = "长按录制语音"
                ToastUtils().showToast("录制时间过短，请重新录制!")
                return
            }

            // The copy keeps the finished clip at recordPath even after the next take overwrites
            // the temp file.
            FileUtils.copyFile(tempPath, recordPath)
            timeView?.text = "长按录制语音"
            listener?.onRecordFinished(recordType, recordPath, duration)
            dismiss()
        }
    }

    interface RecordFinishListener {
        fun onRecordFinished(type: Int, filePath: String, duration: Long)
    }

    class RecordHandler(looper: Looper) : Handler(looper)
}
