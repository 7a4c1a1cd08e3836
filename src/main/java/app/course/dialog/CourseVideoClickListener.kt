/*
 * Handles dialog buttons on a course's video list, and the order of constructor arguments picks
 * the action. (activity, video) selects mode 1, which plays the video, and (video, activity)
 * selects mode 0, which queues a download. Playback dismisses the dialog only after starting the
 * player.
 */
package app.course.dialog

import android.content.DialogInterface
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.base.MediaPlayerActivity
import com.zenbemex.sakura.ui.course.activity.CourseDetailVideoListActivity
import com.zenbemex.sakura.ui.course.model.Video

/**
 * des: 弹窗按钮的点击监听
 */
class CourseVideoClickListener private constructor(private val mode:Int , private val video: Video,private val activity:CourseDetailVideoListActivity) :
    DialogInterface.OnClickListener {

    /**
     * Swapping the two arguments selects the download constructor below.
     */
    constructor(activity: CourseDetailVideoListActivity, video: Video) : this(1, video, activity)

    constructor(video: Video, activity: CourseDetailVideoListActivity) : this(0, video, activity)

    override fun onClick(di: DialogInterface, i: Int) {
        when(mode){
            0->{
                val b = video
                val c = activity
                di.dismiss()
                //未下载的视频设置所属课程并加入下载队列
                when(b.state){
                    "INIT"->{
                        b.course = c.courseName
                        ToastUtils.f("已加入下载队列")
                    }
                }
                // Downloading starts for every state, and the ?. call skips the list refresh when
                // the adapter is null.
                c.startDownload(b)
                //通知recycler视图更新
                c.adapter?.notifyDataSetChanged()
            }
            else->{
                val c = activity
                val b = video
                val videoPath: String =b.videoPath
                val videoName: String =b.videoName
                //进入播放
                val intent: Intent = Intent(c , MediaPlayerActivity::class.java)
                // As in the intro dialog's unpaid path, keyFrame is -1 and no courseId or payModel
                // is sent.
                intent.putExtra("keyFrame",-1)
                intent.putExtra("videoUrl", videoPath)
                intent.putExtra("title","NETWORK_VIDEO")
                intent.putExtra("videoName",videoName)
                c.startActivity(intent)
                di.dismiss()
            }
        }
    }
}
