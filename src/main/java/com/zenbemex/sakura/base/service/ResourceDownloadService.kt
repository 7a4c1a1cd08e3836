package com.zenbemex.sakura.base.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.http.HttpCall
import app.login.FileTransferClient
import com.blankj.utilcode.util.ToastUtils
import z2.p_2
import z2.u_2
import com.zenbemex.sakura.base.bean.DownloadInfo
import com.zenbemex.sakura.utils.okhttp.callback.MyFileCallBack
import java.io.File

/**
 * Saves a chat file, picture or video that is only on the server: the "download" action carries a
 * DownloadInfo whose filePath is the URL. The file lands in the same "sakura" folders that local
 * copies are saved to (pictures for jpg, movies for mp4, downloads otherwise).
 */
class ResourceDownloadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val info = intent?.getParcelableExtra<DownloadInfo>("downloadInfo")
        if (intent?.action == "download" && info != null) download(info, startId)
        else stopSelf(startId)
        return START_NOT_STICKY
    }

    private fun download(info: DownloadInfo, startId: Int) {
        val baseDir = when (info.fileSuffix) {
            "jpg" -> u_2.d()
            "mp4" -> u_2.c()
            else -> u_2.b()
        }
        val name = if (info.fileSuffix.isEmpty()) info.fileName else "${info.fileName}.${info.fileSuffix}"
        val target = File(File(baseDir, "sakura"), name)
        FileTransferClient.instance.downloadFile(info.filePath, target.absolutePath, object : MyFileCallBack() {
            override fun onResponse(response: File, id: Int) {
                ToastUtils.f("已保存到：${response.absolutePath}")
                p_2.p(response.absolutePath)
                stopSelf(startId)
            }

            override fun onError(call: HttpCall?, e: Exception?, id: Int) {
                ToastUtils.f("文件保存失败!")
                stopSelf(startId)
            }
        })
    }
}
