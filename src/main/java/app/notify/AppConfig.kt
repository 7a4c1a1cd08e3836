package app.notify

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationManagerCompat
import com.blankj.utilcode.util.h
import com.tencent.imsdk.v2.V2TIMMessage
import com.zenbemex.sakura.base.MyApplication
import kotlin.jvm.internal.Ref

/**
 * Turns chat messages that arrive while the app is in the background into notifications under
 * the tag "sakura_tuikit_common_msg" (id 520), which the conversation screens cancel. [handler] runs the delayed updates.
 */
class AppConfig private constructor() {

    val context: Context get() = MyApplication.getAppContext()

    val handler = Handler(Looper.getMainLooper())

    @JvmOverloads
    fun notifyMessage(message: V2TIMMessage, groupName: String = "") {
        // The stand-in IM carries no call invitations, so no message rings as a call.
        val dialing = Ref.BooleanRef()
        val channelId = context.packageName
        val config = h.a_2(channelId, channelId, NotificationManagerCompat.IMPORTANCE_HIGH)
        val notification = h.b(config, PushNotificationConsumer(message, groupName, dialing, this, null))
        NotificationManagerCompat.from(context).notify("sakura_tuikit_common_msg", 520, notification)
    }

    companion object {
        @JvmStatic
        val instance: AppConfig by lazy { AppConfig() }
    }
}
