/*
 * Serves confirm buttons for three screens. Each constructor is told apart by its parameter types,
 * and it fixes both mode and the types that owner and item are cast back to in onClick. position
 * is passed through unchanged so the owner can update or remove the matching row. Modes other than
 * 0 and 1 all take the course-removal branch.
 */
package app.course.dialog

import android.content.DialogInterface
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.ui.course.activity.DownLoadingActivity
import com.zenbemex.sakura.ui.course.adapter.FinishDownloadAdapter
import com.zenbemex.sakura.ui.course.fragment.MyCourseFragment
import com.zenbemex.sakura.ui.course.model.DownFile
import com.zenbemex.sakura.ui.course.model.MyCourse
import com.zenbemex.sakura.ui.course.model.Video
import jsonpath.ResponseData
import app.login.FileKeyUtil
import app.login.FileTransferClient
import storage.FileUtils
import java.io.File

/**
 * 弹窗确认按钮的点击监听
 * 0 - 下载中页面处理该视频任务
 * 1 - 删除已下载的文件
 * 2 - 请求删除我的课程
 */
class DialogActionListener private constructor(private val mode: Int ,  private val owner:Any,private val item: Any,  private val position: Int)
    :DialogInterface.OnClickListener{

    constructor(owner: DownLoadingActivity,  item: Video, position: Int) : this(0, owner, item, position)

    constructor(owner: FinishDownloadAdapter, item: DownFile,  position: Int) : this(1, owner, item, position)

    /**
     * position comes before item here, unlike the other two constructors.
     */
    constructor(owner: MyCourseFragment, position: Int, item: MyCourse) : this(2, owner, item, position)

    override fun onClick(di: DialogInterface, i: Int) {
        when(mode){
            0->{
                val b = owner as DownLoadingActivity
                val c = item as Video
                val d = position
                // The task resumes before the dialog closes, and the owner receives the row
                // position.
                b.resumeTask(c,d)
                di.dismiss()
            }
            1->{
                val b = owner as FinishDownloadAdapter
                val c = item as DownFile
                val d = position
                // let only scopes the block, and the dialog closes before the file is deleted.
                b.let {
                    di.dismiss()
                    val path: String? = c.path
                    FileUtils.delete(File(path))
                    val mmkvSortFile: MMKV= MMKV.mmkvWithID("mmkvSortFile")
                    // The sort store key is the MD5 that FileKeyUtil.md5OfNonBlank derives from
                    // the file's absolute path.
                    var key = FileKeyUtil.md5OfNonBlank(File(path).absolutePath)
                    //如果key=null,用当前时间作为key
                    if (key==null) key =System.currentTimeMillis().toInt().toString()
                    mmkvSortFile.remove(key)
                    // The adapter row is removed only after the file and its store entry are gone.
                    b.removeItem(d)
                }
            }
            else->{
                val b = owner as MyCourseFragment
                val d = position
                val c = item as MyCourse
                b.let {
                    di.dismiss()
                    val courseId = c.courseId
                    try {
                        // 构造数据
                        val responseData: ResponseData=ResponseData(null)
                        responseData.setInPojo("courseId", courseId)
                        val mmkv = MMKV.mmkvWithID("userLoginInfoFile")
                        val token= mmkv.decodeString("userToken", "")
                        responseData.setInPojo("token", token)
                        // The reply goes to the fragment's handler along with the row position,
                        // and the constant 4, false and startTime are passed through as given.
                        FileTransferClient.instance.postJsonInternal(
                            responseData.toJson(), "https://api.app.example/api/app/course/delUserCourse", b.handler, 4, d, false, b.startTime
                        )
                        // The toast appears only if posting did not throw, and any exception is
                        // just logged.
                        ToastUtils.e("正在请求删除该课程...")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

    }

}
