// Stand-in for blankj utilcode's NotificationUtils, under its shrunk name h (a = cancel,
// b = getNotification, a_2 = ChannelConfig): builds notifications on a channel and cancels them.
package com.blankj.utilcode.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

object h {
    /** cancel(tag, id). */
    @JvmStatic
    fun a(tag: String?, id: Int) {
        NotificationManagerCompat.from(Utils.getApp()).cancel(tag, id)
    }

    /**
     * getNotification: creates the channel of [config] (the app's default channel when null) on
     * Android 8+, lets [consumer] fill the builder and returns the built notification.
     */
    @JvmStatic
    fun b(config: a_2?, consumer: o_2.b_2<NotificationCompat.Builder>?): Notification {
        val app = Utils.getApp()
        val cfg = config ?: a_2(app.packageName, app.packageName, NotificationManagerCompat.IMPORTANCE_DEFAULT)
        if (Build.VERSION.SDK_INT >= 26) {
            (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(cfg.a!!)
        }
        val builder = NotificationCompat.Builder(app, cfg.id)
        consumer?.accept(builder)
        return builder.build()
    }

    /** ChannelConfig: [a] is the NotificationChannel (null before Android 8). */
    class a_2(val id: String, name: CharSequence, importance: Int) {
        @JvmField
        val a: NotificationChannel? = if (Build.VERSION.SDK_INT >= 26) NotificationChannel(id, name, importance) else null
    }
}
