/*
 * Runs an APK download in the background. The download action starts FileTransferClient with an
 * ApkDownloadCallback and posts a silent notification under DEFAULT_FLAG. The cancel action, or
 * onDestroy, cancels the request by its tag, removes that notification and clears
 * notificationBuilder. showNotification reposts from notificationBuilder only while it is set and
 * notifications are enabled.
 */
package com.zenbemex.sakura.ui.setting.service

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.g_2
import com.blankj.utilcode.util.h
import com.zenbemex.sakura.utils.okhttp.OkHttpUtils
import app.callback2.ClickDispatcher
import app.login.AppPaths
import app.login.FileTransferClient
import app.update.ApkDownloadCallback

class ApkDownloadService : Service() {

    companion object {
        /**
         * Used both as the notification id and as the initial download tag.
         */
        const val DEFAULT_FLAG = 999

        /**
         * 显示通知栏
         */
        fun showNotification(service: ApkDownloadService) {
            // Does nothing once cancelDownload has cleared the builder, so updates that arrive
            // after a cancel are dropped.
            if (service.notificationBuilder == null) return
            val nm = NotificationManagerCompat.from(Utils.getApp())
            if (nm.areNotificationsEnabled()){
                // The sound is cleared before every post so repeated updates stay silent.
                service.notificationBuilder?.setSound(null)
                nm.notify(null, DEFAULT_FLAG, service.notificationBuilder!!.build())
            }
        }
    }

    var notificationBuilder: NotificationCompat.Builder? = null
    private var channelConfig: h.a_2? = null
    /**
     * The same tag is passed to downloadFile and cancelTag, which is how the running request is
     * found for cancellation.
     */
    private var downloadTag: Long = DEFAULT_FLAG.toLong()

    /**
     * 取消下载
     */
    fun cancelDownload() {
        OkHttpUtils.instance?.cancelTag(downloadTag)
        NotificationManagerCompat.from(Utils.getApp()).cancel(DEFAULT_FLAG)
        notificationBuilder = null
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Return the communication channel to the service.
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelDownload()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        g_2.d("服务启动")
        if (intent != null) {
            when (intent.action) {
                "download" -> {
                    // A missing extra becomes an empty URL rather than null.
                    val apkUrl = intent.getStringExtra("apkUrl") ?: ""
                    FileTransferClient.downloadFile(
                        url = apkUrl,
                        destFileDir = AppPaths.apkFile,
                        callback = ApkDownloadCallback(this@ApkDownloadService),
                        tag = downloadTag
                    )
                    channelConfig = h.a_2(
                        Utils.getApp().packageName,
                        Utils.getApp().packageName,
                        NotificationManagerCompat.IMPORTANCE_DEFAULT
                    )
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        channelConfig?.a?.setSound(null, null)
                    }
                    NotificationManagerCompat.from(Utils.getApp()).notify(
                        null,
                        DEFAULT_FLAG,
                        h.b(channelConfig, ClickDispatcher(this@ApkDownloadService))
                    )
                }
                "cancel" -> cancelDownload()
            }
        }
        // START_STICKY lets Android restart the service after it is killed, possibly with a null
        // intent. The null check above covers that case.
        return Service.START_STICKY
    }

}
