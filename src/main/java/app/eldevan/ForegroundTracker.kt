/*
 * Tracks whether the app is in the foreground by counting started activities, and switches offline
 * push and message handling at each transition. When the count rises from zero outside a
 * configuration change, it reports foreground to the push manager, detaches the message listener
 * and clears pending work on the shared handler. When the count falls to zero outside a
 * configuration change, it reports background with the unread total and attaches the listener.
 * While the listener is attached, new messages raise notifications through AppConfig, with a
 * group-name lookup first for group messages. A separate flag, set on every destroy, decides
 * whether a restored activity restarts the app at WelcomeActivity.
 */
package app.eldevan

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.notify.AppConfig
import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.zenbemex.sakura.ui.welcome.activity.WelcomeActivity

class ForegroundTracker(private val context: Context) : Application.ActivityLifecycleCallbacks {
    companion object {
        private val TAG = ForegroundTracker::class.java.name
    }

    /**
     * Number of activities between onStart and onStop; 0 means none is started.
     */
    private var startedCount = 0
    /**
     * Set on each stop to whether that activity is changing configuration, and cleared after every
     * start. This keeps the recreated instance's start, which takes the count from 0 back to 1,
     * from being treated as entering the foreground.
     */
    private var changingConfig = false
    /**
     * True when the last destroyed activity was destroyed to be recreated for a configuration
     * change, also one lower in the stack that is recreated only when it shows again.
     */
    private var recreating = false
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (savedInstanceState != null && !recreating) {
            LogUtils.d("程序异常结束: $savedInstanceState")
            // A restored activity not recreated by a configuration change sends the app back
            // through WelcomeActivity.
            context.startActivity(Intent(activity, WelcomeActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }
    }

    override fun onActivityStarted(activity: Activity) {
        ++startedCount
        // Only the 0-to-1 transition counts. For example, starting a second activity over one
        // already started takes the count to 2 and does nothing here.
        if (startedCount == 1 && !changingConfig) {
            LogUtils.d(TAG, "application enter foreground")
            V2TIMManager.getOfflinePushManager().doForeground(object : V2TIMCallback {
                override fun onSuccess() {
                    LogUtils.d(TAG, "doForeground success")
                }

                override fun onError(code: Int, desc: String) {
                    LogUtils.a(TAG, "doForeground err = $code, desc = $desc")
                }
            })
            // 前台时不再由本监听器处理新消息
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(messageListener)
            // A null token removes every pending callback and message on the shared handler.
            AppConfig.instance.handler.removeCallbacksAndMessages(null)
        }
        changingConfig = false
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        --startedCount
        // Reads the stopping activity's own flag, because changingConfig is only updated after
        // this check.
        if (startedCount == 0 && !activity.isChangingConfigurations) {
            LogUtils.d(TAG, "application enter background")
            //未读消息总数
            V2TIMManager.getConversationManager()
                .getTotalUnreadMessageCount(object : V2TIMValueCallback<Long?> {
                    override fun onSuccess(totalUnreadCount: Long?) {
                        // A null count skips doBackground entirely. A non-null Long is narrowed to
                        // Int by toInt().
                        totalUnreadCount?.let {
                            V2TIMManager.getOfflinePushManager()
                                .doBackground(it.toInt(), BackgroundCallback())
                        }
                    }

                    override fun onError(code: Int, desc: String) {
                        LogUtils.a(TAG, "getTotalUnreadMessageCount err = $code, desc = $desc")
                        // If the unread count cannot be read, the background call is still made,
                        // with a count of 0.
                        V2TIMManager.getOfflinePushManager()
                            .doBackground(0, BackgroundCallback())
                    }
                })
            // Attached only on the background transition and removed again on the next foreground
            // one.
            V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener)
        }
        changingConfig = activity.isChangingConfigurations
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        recreating = activity.isChangingConfigurations
    }


    private val messageListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage?) {
            super.onRecvNewMessage(msg)
            if (msg == null) {
                return
            }
            LogUtils.d("收到新的消息:onRecvNewMessage")
            val notifier = AppConfig.instance
            // A null or empty group ID is handled as a direct message and notified without a
            // lookup.
            if (!msg.groupID.isNullOrEmpty()) {
                V2TIMManager.getGroupManager()
                    .getGroupsInfo(
                        mutableListOf(msg.groupID),
                        GroupInfoCallback(notifier, msg)
                    )
            } else {
                notifier.notifyMessage(msg)
            }
        }
    }


}
