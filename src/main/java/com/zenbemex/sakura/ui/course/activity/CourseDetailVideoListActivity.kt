/*
 * Shows the videos of one course and lets the user play, download or open them. initData reads the
 * course extras, and initListener asks the server for the course's videos, sending responses to
 * ResultDispatcher and ViewUpdateDispatcher. playVideo uses the downloaded file when there is one
 * and otherwise streams, asking for confirmation when NetworkUtils.c() is false. startDownload
 * hands a video to DownloaderService. DownloadEvent posts on the main thread then update the
 * matching adapter row.
 */
package com.zenbemex.sakura.ui.course.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MediaPlayerActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.course.adapter.CourseDetailVideoListAdapter
import com.zenbemex.sakura.ui.course.model.DirInfo
import com.zenbemex.sakura.ui.course.model.DownLoadInfoDao
import com.zenbemex.sakura.ui.course.model.Video
import com.zenbemex.sakura.ui.course.service.DownloaderService
import app.login.AppPaths
import app.contract2.IntentHelper
import ui.dialog2.CommonDialog
import app.event.ResultDispatcher
import app.event.ViewUpdateDispatcher
import app.download.task.DownloadTask
import app.event.DownloadEvent
import app.util.buildSignedBody
import java.io.File
import jsonpath.ResponseData
import app.course.dialog.CancelClickListener
import app.course.dialog.CourseVideoClickListener
import app.api.RetrofitManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.PageRoute
import app.rx.LifecycleTransformer
import app.text.StringUtils

@PageRoute
class CourseDetailVideoListActivity: BaseWhiteStatusActivity() {
    override fun getLayoutId(): Int = R.layout.activity_course_detail_video_list

    /**
     * Set in initData; becomes "" when the extra is missing.
     */
    var courseId: String? = null
    var courseName: String? = null
    var coverPath: String? = null
    /**
     * onCourseDownLoadEvent ignores events while this is null.
     */
    var adapter: CourseDetailVideoListAdapter? = null
    /**
     * Obtained with the application context, so the DAO does not hold this activity.
     */
    var downloadDao: DownLoadInfoDao? = null


    /**
     * Depends on initData having set courseId, since the request body carries it together with the
     * login token.
     */
    override fun initListener() {
        // Puts the layout into its loading state before the request is sent.
        handleStatus(true, null, LoadStatus.LAYOUT)

        val data = ResponseData(null)
        data.setInPojo("courseId", courseId)
        val userToken: String = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        data.setInPojo("token", userToken)

        RetrofitManager.service
            .selectVideosByCourseId(data.buildSignedBody())
            .b(LifecycleTransformer())
            .i(ResultDispatcher(this), ViewUpdateDispatcher(this), qc.a_2.b, qc.a_2.c)
    }

    /**
     * Generic two-button dialog. Confirm goes to a CourseVideoClickListener bound to this video,
     * and cancel uses the shared CancelClickListener object.
     */
    fun showVideoDialog(title: String, msg: String, cancel: String, confirm: String, video: Video) {
        val listener = CourseVideoClickListener(video, this)
        CommonDialog.Builder(this@CourseDetailVideoListActivity).apply {
            setTitle(title)
            setMessage(msg)
            cancelText = cancel
            cancelListener = CancelClickListener
            confirmText = confirm
            confirmListener = listener
        }.create().show()
    }

    /**
     * Example: video.course "c12" gives picPath "<pictureDir>c12.jpg". The folder path is
     * courseDownloadDir concatenated with courseName, made absolute.
     */
    fun openDownloadedDir(video: Video)  {
        val dirInfo = DirInfo().apply {
            name = courseName
            picPath = "${AppPaths.pictureDir}${video.course}.jpg"
            path = File(StringUtils.concat(AppPaths.courseDownloadDir, courseName)).absolutePath
        }
        val intent = Intent(this@CourseDetailVideoListActivity, FinishDownloadActivity::class.java)
        intent.putExtra("dirInfo", dirInfo)
        startActivity(intent)
    }

    fun playVideo(video: Video) {
        //先判断是否下载了，如果下载了直接播放,如果没有下载判断网络
        if (video.state == "FINISH"){
            //已下载
            val filePath = StringUtils.joinPath(
                DownloadTask.downloadDir,
                courseName, File.separator, video.videoName, ".mp4")

            val file = File(filePath)
            // A "FINISH" state whose file was deleted falls through to streaming, so a stale state
            // never opens a missing file.
            if (file.exists()) {
                val videoName = video.videoName
                val path = file.absolutePath
                val intent = Intent(this@CourseDetailVideoListActivity, MediaPlayerActivity::class.java)
                // keyFrame -1 and the "LOCAL_VIDEO" or "NETWORK_VIDEO" title are how the player
                // learns where the source comes from.
                intent.putExtra("keyFrame", -1)
                intent.putExtra("videoUrl", path)
                intent.putExtra("title", "LOCAL_VIDEO")
                intent.putExtra("videoName", videoName)
                startActivity(intent)
                ToastUtils.f("播放已下载的课程视频!")
                return
            }
        }
        // When this is false, nothing plays until the user confirms in the data-usage dialog.
        if (NetworkUtils.c()){
            val videoPath = video.videoPath
            val videoName = video.videoName
            val intent = Intent(this@CourseDetailVideoListActivity, MediaPlayerActivity::class.java)
            intent.putExtra("keyFrame", -1)
            intent.putExtra("videoUrl", videoPath)
            intent.putExtra("title", "NETWORK_VIDEO")
            intent.putExtra("videoName", videoName)
            startActivity(intent)

        }else {
            val listener = CourseVideoClickListener(this@CourseDetailVideoListActivity, video)
            CommonDialog.Builder(this@CourseDetailVideoListActivity).apply {
                setTitle("")
                setMessage("不在WIFI环境播放会消耗你的流量，是否继续播放？")
                cancelText = ""
                cancelListener = CancelClickListener
                confirmText = ""
                confirmListener = listener
            }.create().show()
        }

    }


    /**
     * Sets "WAIT" on the passed object itself, so anything else that holds this Video sees the new
     * state. The service gets the video plus action "INIT"; a failure to start it is caught and
     * reported by message, and the state stays "WAIT".
     */
    fun startDownload(video: Video) {
        video.state = "WAIT"

        //启动下载服务
        val intent = Intent(this@CourseDetailVideoListActivity, DownloaderService::class.java)
        intent.putExtra("video", video)
        intent.action = "INIT"
        try {
            startService(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            com.blankj.utilcode.util.g_2.a("后台服务启动失败!")
        }
    }

    override fun initData() {
        intent?.run {
            // A missing courseId shows a toast, finishes the screen and leaves "" so later code
            // does not meet null.
            courseId = getStringExtra("courseId") ?: run {
                ToastUtils.f("")
                finish()
                ""
            }
            courseName = getStringExtra("courseName") ?: ""
            coverPath = getStringExtra("coverPath") ?: ""
        }

        //初始化数据库dao对象
        downloadDao = DownLoadInfoDao.getInstance(applicationContext)
    }

    /**
     * The title reads courseName, so initData has to run first. Turning off change animations
     * stops each per-row progress update from cross-fading. The cast assumes the default
     * SimpleItemAnimator subclass.
     */
    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = courseName
        refreshLayout?.s(false)
        refreshLayout?.B = false

        val recyclerView = findViewById<RecyclerView>(R.id.rcv)
        recyclerView?.itemAnimator?.apply {
            (this as SimpleItemAnimator).setSupportsChangeAnimations(false)
        }
    }

    /**监听下载状态的事件,更新UI**/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseDownLoadEvent(event: DownloadEvent) {
        // Each handled state updates only the first row with the same videoId. "FINISH" and "INIT"
        // write that state onto the event's video before passing it to the adapter. "DOWNLOADING"
        // passes the video unchanged, and any other state is ignored.
        val state = event.state
        val video = event.video

        val dataList = adapter?.data
        if (dataList == null) {
            return
        }
        if (state == "DOWNLOADING") {
            for (i in 0 until dataList.size) {
                if (video.videoId == dataList[i].videoId) {
                    adapter?.s(i, video)
                    break
                }
            }

        }else if(state == "FINISH") {

            for (i in 0 until dataList.size) {
                if (video.videoId == dataList[i].videoId) {
                    video.state = "FINISH"
                    adapter?.s(i, video)
                    break
                }
            }
        }else if (state == "INIT") {

            for (i in 0 until dataList.size) {
                if (video.videoId == dataList[i].videoId) {
                    video.state = "INIT"
                    adapter?.s(i, video)
                    break
                }
            }
        }
    }

    companion object {

        /**
         * Does nothing for a null context. A null courseId reaches initData as a missing extra,
         * which closes the screen.
         */
        fun start(context: Context?, courseId: String?, courseName: String?, coverPath: String?) {
            context?.run {
                val intent = IntentHelper.buildIntent(this, CourseDetailVideoListActivity::class.java, "courseId", courseId)
                intent.putExtra("courseName", courseName)
                intent.putExtra("coverPath", coverPath)
                startActivity(intent)
            }
        }

    }

}
