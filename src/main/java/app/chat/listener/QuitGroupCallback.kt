/*
 * Handles the chat SDK's result of leaving a group. Failure logs the message and shows a toast.
 * Success runs the follow-up task on the UI thread.
 */
package app.chat.listener

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.imsdk.v2.V2TIMCallback
import com.zenbemex.sakura.ui.txIM.activity.GroupDetailAndSettingActivity
import app.tasks.DelayedTaskRunnable

class QuitGroupCallback(val activity: GroupDetailAndSettingActivity):V2TIMCallback {
    override fun onError(p0: Int, p1: String?) {
        LogUtils.d("退出群聊结果:$p1")
        ToastUtils.f("退出群组失败!")
    }

    override fun onSuccess() {
        // The SDK callback may not be on the main thread, so the task is posted with
        // runOnUiThread.
        activity.runOnUiThread(DelayedTaskRunnable(activity))
    }
}
