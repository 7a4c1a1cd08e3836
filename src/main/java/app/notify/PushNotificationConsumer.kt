/*
 * Fills in a notification builder for one incoming V2TIMMessage. The title and text come from the
 * message's push info, or else from sender or group names and the parsed message content. It then
 * sets the icons and a tap intent that opens either WelcomeActivity with the call model while
 * dialing, or else the group or one-to-one conversation. Last come the alert settings. The dialing
 * flag is read at two points, once for the tap target and once for sound, so both follow the same
 * state.
 */
package app.notify

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.SystemClock
import android.text.Html
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import app.task.UiTask
import app.text.StringUtils
import com.blankj.utilcode.util.o_2
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.tuichat.bean.CallModel
import com.tencent.qcloud.tuikit.tuisearch.util.MessageInfoUtil
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.ui.txIM.activity.GroupConversationActivity
import com.zenbemex.sakura.ui.txIM.activity.UserConversationActivity
import com.zenbemex.sakura.ui.welcome.activity.WelcomeActivity
import kotlin.jvm.internal.Ref

class PushNotificationConsumer(
    private val message: V2TIMMessage,
    private val groupName: String,
    private val dialing: Ref.BooleanRef,
    private val host: AppConfig,
    private val callModel: CallModel?,
) : o_2.b_2<NotificationCompat.Builder> {
    /**
     * Works in four passes over t: text, icons, tap target, then alert settings. Later builder
     * setters such as setSound replace values set earlier.
     */
    override fun accept(t: NotificationCompat.Builder) {
        t as NotificationCompat.Builder
        t.setTicker("收到一条新消息").setWhen(System.currentTimeMillis())
        var title: String? = null
        var desc: String? = null
        // Push-supplied title and description take priority, but either may still be empty, and an
        // empty one triggers the fallbacks below.
        if (message.offlinePushInfo != null) {
            title = message.offlinePushInfo.title
            desc = message.offlinePushInfo.desc
        }
        // Without a push title, fall back to the sender's or the group's names
        if (TextUtils.isEmpty(title)) {
            // An empty groupID marks a one-to-one message, titled by remark, then nickname, then
            // user ID. A group message is titled by the passed-in groupName, then the sender's
            // name card, then the group ID.
            if (TextUtils.isEmpty(message.groupID)) {
                title = if (!TextUtils.isEmpty(message.friendRemark)) {
                    message.friendRemark
                } else if (!TextUtils.isEmpty(message.nickName)) {
                    message.nickName
                } else {
                    message.userID
                }
            } else {
                title = if (!groupName.isNullOrEmpty()) {
                    groupName
                } else if (!message.nameCard.isNullOrEmpty()) {
                    message.nameCard
                } else {
                    message.groupID
                }
            }
        }
        t.setContentTitle(title)
        if (TextUtils.isEmpty(desc)) {
            // Without a push description the text comes from the message's parsed info. If
            // createMessageInfo returns null, no content text is set at all.
            val messageInfo = MessageInfoUtil.createMessageInfo(message)
            if (messageInfo != null) {
                if (message.groupID.isNullOrEmpty() == true) {
                    t.setContentText(Html.fromHtml(messageInfo.extra.toString()))
                } else {
                    // Group messages put the sender's nickname, when present, in front of the
                    // content.
                    t.setContentText(Html.fromHtml((if (message.nickName.isNullOrEmpty() == true) "" else StringUtils.concat(message.nickName, "")) + messageInfo.extra))
                }
            }
        } else {
            t.setContentText(Html.fromHtml(desc))
        }
        t.setSmallIcon(R.mipmap.ic_app_notify_logo)
        // The large logo is decoded and set only on API 23 (M) and above, so older devices show
        // just the small icon.
        if (SDK_INT >= Build.VERSION_CODES.M) {
            val largeResId = R.mipmap.ic_app_logo
            val largeBmp = BitmapFactory.decodeResource(
                MyApplication.getAppContext().resources,
                largeResId
            )
            t.setLargeIcon(largeBmp)
        }
        var intent: Intent? = null
        // While dialing, a tap opens WelcomeActivity with the call model. Otherwise a non-empty
        // groupID picks the group screen and an empty one the user screen, and both are marked as
        // opened from a notification.
        if (dialing.element) {
            intent = Intent(host.context, WelcomeActivity::class.java)
            intent.putExtra("chatInfo", callModel)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        } else {
            if (!TextUtils.isEmpty(message.groupID)) {
                intent = Intent(host.context, GroupConversationActivity::class.java)
                intent.putExtra("groupId", message.groupID)
                intent.putExtra("title", message.nickName)
                intent.putExtra("isFromNotification", true)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            } else {
                intent = Intent(host.context, UserConversationActivity::class.java)
                intent.putExtra("targetUserId", message.userID)
                intent.putExtra("title", message.nickName)
                intent.putExtra("isFromNotification", true)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
        t.setContentIntent(
            PendingIntent.getActivity(
                host.context,
                SystemClock.uptimeMillis().toInt(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        t.setAutoCancel(true)
        t.setPriority(Notification.PRIORITY_MAX)
        // Sound is cleared by default, and only the pre-O dialing branch below sets one again.
        t.setSound(null)
        // What follows goes on the builder: the caller builds the notification it shows from it.
        // A ringing call (FLAG_INSISTENT) has no builder setter, so it rings once.
        if (dialing.element) {
            // From API 26 (O) sound and vibration come from the notification channel, so these
            // builder settings apply only below O. There a call gets the default ringtone and an
            // empty vibrate pattern, and a UiTask holding the builder is posted to host.handler to
            // run after 30 seconds.
            if (SDK_INT < Build.VERSION_CODES.O) {
                t.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                t.setVibrate(LongArray(0))
                host.handler.postDelayed(UiTask(t), 30 * 1000L)
            }
        } else {
            com.blankj.utilcode.util.h.a(
                "sakura_tuikit_call_msg",
                0X209
            )
            // For ordinary messages, setOnlyAlertOnce keeps later updates to an already shown
            // notification silent, and pre-O devices also get the default lights.
            t.setOnlyAlertOnce(true)
            if (SDK_INT < Build.VERSION_CODES.O) {
                t.setDefaults(Notification.DEFAULT_LIGHTS)
            }
        }
    }
}
