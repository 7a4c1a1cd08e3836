package com.zenbemex.sakura.ui.course.service

import android.app.Service
import android.content.ContentValues
import android.content.Intent
import android.os.IBinder

import app.download.task.DownloadTask
import app.login.AppPaths
import app.login.FileKeyUtil
import app.task.ActionTask
import app.task.UiTask
import app.event.DownloadEvent

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.k_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.ui.course.model.DownLoadInfoDao
import com.zenbemex.sakura.ui.course.model.Video

import java.io.File

/**
 * Queues video downloads in a database with the states WAIT, DOWNLOADING and PAUSE, and runs one
 * DownloadTask at a time through currentTask.
 */
class DownloaderService : Service() {

    var downLoadInfoDao: DownLoadInfoDao? = null

    //The currently executing download task
    companion object {
        /**
         * Shared by the whole process. Null means no download is running, which is what lets
         * startNextDownload begin another.
         */
        @JvmField
        var currentTask: DownloadTask? = null
    }

    /**
     * Download the next file in the queue
     */
    @Synchronized
    fun startNextDownload() {
        // Take the next waiting task from the database
        val nextTask: Video? = downLoadInfoDao!!.waitDownloadTask
        //If the current task is null, start the download task
        if (nextTask != null && currentTask == null) {
            //Before starting the download, update the download status of the task to downloading
            val values = ContentValues()
            // This method is synchronized on the service, the same lock the PAUSE branch takes, so
            // starting and pausing do not interleave. Rows are matched on course_id using the
            // video id.
            values.put("state", "DOWNLOADING");
            downLoadInfoDao!!.updataDownLoadInfo(
                values,
                "course_id=?",
                arrayOf<String?>(nextTask.videoId)
            )
            // Set only when currentTask was null, so at most one download runs at a time.
            currentTask = DownloadTask(this@DownloaderService, nextTask)
            currentTask!!.startDownload()
            LogUtils.d("\u51c6\u5907\u4e0b\u8f7d\u7684\u8bfe\u7a0b\u89c6\u9891:" + nextTask.videoName)
        }
    }

    /**
     * The DAO is fetched on every command. After a START_STICKY restart the intent may be null;
     * the action is then empty and nothing matches.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        downLoadInfoDao = DownLoadInfoDao.getInstance(applicationContext)

        var video: Video? = null
        if (intent != null) video = intent.getSerializableExtra("video") as Video?
        var action = ""
        // A null action becomes the string "null" and matches no branch.
        if (intent != null) action = intent.action.toString()
        LogUtils.d("action:$action")
        if ("INIT" == action) {
            // Store the task in the database and determine the priority of download tasks
            if (video != null) {
                // A new video is inserted as WAIT. An existing one, paused or not, is reset to
                // WAIT.
                if (!downLoadInfoDao!!.requeryTaskIsExist(video.videoId)) {
                    video.setState("WAIT")
                    downLoadInfoDao!!.insert(
                        video.course,
                        video.videoId,
                        video.videoName,
                        video.videoPath,
                        video.state,
                        video.priority
                    )
                } else {
                    // Update the state field of the database
                    val values = ContentValues()
                    values.put(
                        "state",
                        "WAIT"
                    )
                    downLoadInfoDao!!.updataDownLoadInfo(
                        values,
                        "course_id=?",
                        arrayOf<String?>(video.videoId)
                    )
                }

                // Save the priority, keyed by the video file path
                val kv = MMKV.mmkvWithID("mmkvSortFile")
                // The priority is stored under a key made from the expected file path. If no key
                // comes back, the current time in milliseconds truncated to Int is used as the
                // key.
                var mp4Path = AppPaths.courseDownloadDir + video.course + File.separator + video.videoName + ".mp4"
                var uuid = FileKeyUtil.toKey(File(mp4Path).absolutePath)
                if (uuid == null) uuid = System.currentTimeMillis().toInt().toString() + ""
                kv.encode(uuid, video.priority)
            }

            val actionTask = ActionTask(this@DownloaderService)
            // ActionTask is posted after 100 ms even when no video was passed.
            k_2.a_5.postDelayed(actionTask, 100)
        } else if ("PAUSE" == action) {
            // Pause download
            synchronized(this@DownloaderService) {
                LogUtils.d("pauseDownLoadWork")
                //The task currently being downloaded
                val currentTask: Video? = downLoadInfoDao!!.oneLoadingTask
                // PAUSE needs the video extra. Nothing happens when no row is loading. Pausing the
                // running video cancels its request and frees currentTask; pausing any other video
                // only updates its row.
                if (currentTask != null) {
                    // Judge whether the current download task needs to be paused. If pausing the task currently being downloaded, terminate the downloadTask. Otherwise, modify the state in the database.
                    if (video!!.videoId.equals(currentTask.videoId)) {
                        // Terminate downloadTask
                        if (DownloaderService.currentTask != null){
                            if(DownloaderService.currentTask!!.request != null){
                                DownloaderService.currentTask!!.request!!.cancel()
                            }
                        }
                        DownloaderService.currentTask = null
                        // Mark the task as paused
                        currentTask.setState("PAUSE")
                        // Notify listeners that the current download task is paused
                        DownloadEvent("PAUSE", currentTask).post()
                        LogUtils.d("\u6682\u505c\u6b63\u5728\u4e0b\u8f7d\u7684\u4efb\u52a1:" + currentTask.videoName)
                        // Update the database status
                        val values = ContentValues()
                        values.put("state", "PAUSE")
                        downLoadInfoDao!!.updataDownLoadInfo(
                            values,
                            "course_id=?",
                            arrayOf<String?>(currentTask.videoId)
                        )
                        // Post the follow-up task after 300ms
                        val uiTask = UiTask(this@DownloaderService)
                        // UiTask runs 300 ms after the running download was stopped.
                        k_2.a_5.postDelayed(uiTask, 300)
                    } else {
                        // The task is not the one being downloaded: only update its state
                        val values = ContentValues()
                        values.put("state", "PAUSE")
                        downLoadInfoDao!!.updataDownLoadInfo(
                            values,
                            "course_id=?",
                            arrayOf<String?>(video.videoId)
                        )
                        video.setState("PAUSE")
                        DownloadEvent("PAUSE", video).post()
                    }
                }
            }
        } else if ("NEXT_TASK" == action) {
            // Start the next waiting task, if there is one
            if (downLoadInfoDao!!.requeryHaveTask()) {
                startNextDownload()
            }
        }
        // START_STICKY lets the system restart the service, with a null intent.
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

}
