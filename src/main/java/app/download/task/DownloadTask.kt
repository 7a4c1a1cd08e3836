/*
 * Downloads one course video into a per-course folder and mirrors the transfer into the Video
 * object, the download database and posted DownloadEvents. startDownload cancels any request still
 * executing, creates the folder, resets the speed counters and starts a FileTransferClient
 * download, and from then on the anonymous callback drives every change. Progress callbacks write
 * total and progress to the row whose course_id equals videoId. A cancel keeps that row with state
 * PAUSE, while an error or a completed file deletes it, clears DownloaderService.currentTask and
 * sends NEXT_TASK to the service.
 */
package app.download.task

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import app.event.DownloadEvent
import app.http.HttpCall
import app.login.AppPaths
import app.login.FileKeyUtil
import app.login.FileTransferClient
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g_2
import com.blankj.utilcode.util.s_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.ui.course.model.DownLoadInfoDao
import com.zenbemex.sakura.ui.course.model.Video
import com.zenbemex.sakura.ui.course.service.DownloaderService
import com.zenbemex.sakura.utils.okhttp.callback.MyFileCallBack
import com.zenbemex.sakura.utils.okhttp.request.RequestCall
import java.io.File

/**
 * One instance serves one Video; context supplies the DAO and starts DownloaderService after an
 * error or a finished download.
 */
class DownloadTask(var context: Context, var video: Video) {
    /**
     * The handle of the current transfer; startDownload overwrites it on every call.
     */
    var request: RequestCall? = null
    /**
     * The time in ms of the last speed sample; a value of 0 makes the first progress callback take
     * a sample.
     */
    var lastUpdateTime = 0L
    /**
     * The byte count at the last speed sample; the next speed is current minus this value.
     */
    var lastBytes = 0L

    var downloadDao: DownLoadInfoDao = DownLoadInfoDao.getInstance(context.applicationContext)

    fun startDownload() {
        // A request that is still executing is cancelled before the field is replaced, so this
        // task never holds two live requests.
        if (request?.isExecute() == true) {
            request?.cancel()
        }
        // The course name is appended with no separator, so courseDownloadDir must already end in
        // one; the download target below builds the same folder from downloadDir.
        val path = "${AppPaths.courseDownloadDir}${video.course}"
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        // If reading videoPath throws, this stays empty and the request goes to the bare base
        // address.
        var videoPath = ""
        try {
            video.state = "DOWNLOADING"
            downloadDao = DownLoadInfoDao.getInstance(context.applicationContext);
            videoPath = video.videoPath
            try {
                g_2.d("videoPath:$videoPath")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Both counters are reset so that speed is measured from zero bytes for this run, with the
        // first callback taking a sample.
        lastUpdateTime = 0
        lastBytes = 0;
        //开始下载
        request =
            FileTransferClient.instance
                .downloadFile(
                    "https://media.course-cdn.example$videoPath",
                    "$downloadDir${video.course}${File.separator}${video.videoName}",
                    object : MyFileCallBack() {
                        // State becomes FINISH once current reaches or passes total; for example,
                        // current 800 of total 1000 stays DOWNLOADING.
                        override fun inProgress(progress: Float, current: Long, total: Long, id: Int) {
                            if (total <= current) {
                                video.state = "FINISH"
                            } else {
                                video.state = "DOWNLOADING"
                            }
                            //2. 下载网速  时间

                            //记录上一次的网络流量
                            val nowTimeMillis = System.currentTimeMillis()
                            // Speed is the bytes gained since the last sample, roughly once a
                            // second: lastBytes 2000000 and current 2500000 after 1000 ms gives
                            // 500000, and any callback sooner than that leaves downloadSpeed
                            // unchanged.
                            if (nowTimeMillis - lastUpdateTime >= 1000) {
                                video.downloadSpeed = (current - lastBytes)
                                lastBytes = current
                                lastUpdateTime = nowTimeMillis
                            }

                            //1. 进度 总进度
                            video.progress = current.toString()
                            video.total = total.toString()
                            //更新数据库
                            val values = ContentValues()
                            values.put("total", total.toString())
                            values.put("progress", current.toString())
                            // Only the total and progress columns change here, and state is not
                            // written.
                            downloadDao.updataDownLoadInfo(
                                values,
                                "course_id=?",
                                arrayOf(video.videoId)
                            )
                            // Posted on every progress callback before completion; only the speed is throttled.
                            if (total > current) {
                                video.state = "DOWNLOADING"
                                DownloadEvent("DOWNLOADING", video).post()
                            }

                        }

                        // A cancel is handled as a pause: the row is kept with state PAUSE and no
                        // NEXT_TASK is sent, so the queue does not move on.
                        override fun onCancel(call: HttpCall?, id: Int) {
                            ToastUtils.f("${video.videoName}下载暂停")
                            DownloaderService.currentTask = null
                            video.state = "PAUSE"
                            DownloadEvent("PAUSE", video).post()
                            val values = ContentValues()
                            values.put("state", "PAUSE")
                            downloadDao.updataDownLoadInfo(
                                values,
                                "course_id=?",
                                arrayOf(video.videoId)
                            );
                        }

                        // A failure deletes the row and resets the video to INIT, then asks
                        // DownloaderService for the next task so the queue continues.
                        override fun onError(call: HttpCall?, e: Exception?, id: Int) {
                            g_2.d("failure：${e!!.message}")
                            ToastUtils.f("${video.videoName}下载失败")
                            downloadDao.deleteDownLoadInfo("course_id=?", arrayOf(video.videoId))
                            DownloaderService.currentTask = null
                            video.state = "INIT"
                            DownloadEvent("INIT", video).post()
                            val intent = Intent(context, DownloaderService::class.java)
                            intent.action = "NEXT_TASK"
                            context?.let {
                                // A startService failure is caught and printed so that the
                                // callback still returns normally.
                                try {
                                    it.startService(intent)
                                } catch (notE: Exception) {
                                    notE.printStackTrace()
                                    g_2.a("后台服务启动失败!")
                                }
                            }

                        }

                        // When the file is null, the method returns before clearing currentTask or
                        // starting the next task.
                        override fun onResponse(file: File?, id: Int) {
                            if (file == null) {
                                ToastUtils.f("下载失败!")
                                return
                            }

                            // The download is saved under videoName and renamed to videoName.mp4
                            // in the same folder, so lesson1 becomes lesson1.mp4.
                            val targetFileName = "${video.videoName}.mp4"
                            var reFileName = false

                            // 只有在名字不同时才进行重命名，避免不必要的文件操作
                            if (file.exists() && !s_2.k(targetFileName)) {
                                if (targetFileName != file.name) {
                                    val reTargetFile = File(file.parent + File.separator + targetFileName)
                                    // The rename is skipped when the target name already exists,
                                    // leaving reFileName false; the flag is only used in the log
                                    // below.
                                    reFileName = !reTargetFile.exists() && file.renameTo(reTargetFile)
                                } else {
                                    // A file that already has the target name counts as renamed.
                                    reFileName = true
                                }
                            }

                            // 移除该文件对应的视频缓存记录
                            MMKV.mmkvWithID("mmkvVideoCacheFile").removeValueForKey(FileKeyUtil.md5OfNonBlank(file.absolutePath))
                            g_2.d("下载完成，修改名字：$reFileName")

                            // Completion also removes the row, so a finished video leaves no
                            // record in this table.
                            downloadDao?.deleteDownLoadInfo("course_id=?", arrayOf(video.videoId))
                            DownloaderService.currentTask = null
                            video.state = "FINISH"
                            DownloadEvent("FINISH", video).post()
                            val intent = Intent(context, DownloaderService::class.java)
                            intent.action = "NEXT_TASK"
                            context?.let {
                                try {
                                    it.startService(intent)
                                } catch (notE: Exception) {
                                    notE.printStackTrace()
                                    g_2.a("后台服务启动失败!")
                                }
                            }

                        }

                    },0L)
    }

    companion object {

        @JvmField
        val downloadDir: String = AppPaths.courseDownloadDir
    }

}
