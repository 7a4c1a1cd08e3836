/*
 * Acts on a dialog's confirm click for one of six callers, choosing the branch by the type set in
 * each public constructor and casting context back to that caller. Depending on the caller, a
 * branch requests camera permission, deletes selected downloaded courses and refreshes the course
 * screen, closes the listening study screen, or logs out. Other branches delete wrong-question
 * logs or continue a pending permission request.
 */
package app.listeners

import android.content.DialogInterface
import androidx.core.app.ActivityCompat
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.i_2
import com.blankj.utilcode.util.`i_2$b_2$a`
import com.lzy.imagepicker.ui.ImageGridActivity
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tuicore.TUILogin
import com.zenbemex.sakura.ui.course.activity.MyCourseActivity
import com.zenbemex.sakura.ui.course.fragment.MyDownloadCourseFragment
import com.zenbemex.sakura.ui.exam.activity.ListenBookStudyActivity
import com.zenbemex.sakura.ui.setting.activity.SettingMainActivity
import com.zenbemex.sakura.ui.user.fragment.MyWrongQuestionLogListFragment
import app.event2.LoginEvent
import app.login.AppPaths
import app.login.ImLogoutCallback
import app.files.FileHelper
import java.io.File

class ConfirmActionDialogListener : DialogInterface.OnClickListener {
    @JvmField
    val type: Int
    /**
     * Holds the caller as Any; the cast in each branch relies on type matching the constructor
     * that stored it.
     */
    @JvmField
    val context: Any

    constructor(shouldRequest: i_2.a_2.a_3) : this(TYPE_PERMISSION, shouldRequest)

    constructor(activity: ImageGridActivity) : this(TYPE_CAMERA_PERMISSION, activity)

    constructor(fragment: MyDownloadCourseFragment) : this(TYPE_MY_COURSE_DIALOG, fragment)

    constructor(activity: ListenBookStudyActivity) : this(TYPE_LISTEN_BOOK_STUDY_ACTIVITY_DIALOG, activity)

    constructor(activity: SettingMainActivity) : this(TYPE_SETTINGS, activity)

    constructor(fragment: MyWrongQuestionLogListFragment) : this(TYPE_MY_WRONG_QUESTIONS_LOGS, fragment)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            TYPE_CAMERA_PERMISSION -> {
                val activity = context as ImageGridActivity
                dialog!!.dismiss()
                // Request code 2 is what the activity's permission result callback receives for
                // this request.
                ActivityCompat.requestPermissions(activity, arrayOf("android.permission.CAMERA"), 2)
            }
            TYPE_MY_COURSE_DIALOG -> {
                val myDownloadCourseFragment = context as MyDownloadCourseFragment
                dialog!!.dismiss()
                val adapter = myDownloadCourseFragment.adapter
                // Iterates backward so removeAt(i) leaves the indexes still to visit unchanged;
                // dataList must be non-null or this throws.
                for (i in adapter.dataList!!.size - 1 downTo 0) {
                    val dataInfo = adapter.dataList!![i]
                    if (dataInfo.isSelect) {
                        val path = dataInfo.path
                        adapter.clearDownloadCache(File(path))
                        adapter.dataList!!.removeAt(i)
                    }
                }
                adapter.notifyDataSetChanged()
                // The directories are reloaded before dirInfos.size is read for tab 1's title, and
                // the host activity must be a MyCourseActivity or the casts throw.
                myDownloadCourseFragment.loadDirectories()
                (myDownloadCourseFragment.getActivity() as MyCourseActivity).toggleEditMode()
                (myDownloadCourseFragment.getActivity() as MyCourseActivity).updateTabTitle(
                    1, myDownloadCourseFragment.dirInfos.size
                )
                myDownloadCourseFragment.updateStorageInfo()
            }
            TYPE_LISTEN_BOOK_STUDY_ACTIVITY_DIALOG -> {
                val activity = context as ListenBookStudyActivity
                // A null dialog is tolerated here, and the activity still finishes.
                dialog?.dismiss()
                activity.finish()
            }
            TYPE_SETTINGS -> {
                val activity = context as SettingMainActivity
                dialog!!.dismiss()
                // Logout wipes the whole login store, then the welcome picture key and file, signs
                // out of TUILogin, posts LoginEvent(1) and finishes the screen.
                val mmkv: MMKV = MMKV.mmkvWithID("userLoginInfoFile")
                mmkv.clearAll()
                MMKV.defaultMMKV().removeValueForKey("key_orz_welcome_pic")
                FileHelper.delete(AppPaths.welcomePicFile)
                TUILogin.logout(ImLogoutCallback())
                val utils = ToastUtils()
                utils.a(17, 0, 0)
                utils.c("已退出!")
                val logout = LoginEvent(1)
                org.greenrobot.eventbus.a_2.b().g(logout)
                activity.finish()
            }
            TYPE_MY_WRONG_QUESTIONS_LOGS -> {
                val logListFragment = context as MyWrongQuestionLogListFragment
                dialog!!.dismiss()
                logListFragment.requestDelete(-1, 0)
            }
            else -> {
                // Reached only for TYPE_PERMISSION, since no constructor sets any other type.
                val shouldRequest = context as i_2.a_2.a_3
                dialog!!.dismiss()
                val request = shouldRequest as `i_2$b_2$a`
                request.`this$0`.f(request.`val$a`)
            }
        }
    }

    companion object {
        private const val TYPE_CAMERA_PERMISSION = 0
        private const val TYPE_MY_COURSE_DIALOG = 1
        private const val TYPE_LISTEN_BOOK_STUDY_ACTIVITY_DIALOG = 2
        private const val TYPE_SETTINGS = 3
        private const val TYPE_MY_WRONG_QUESTIONS_LOGS = 4
        private const val TYPE_PERMISSION = 5
    }

    /**
     * Private, so each type is paired only with the context class its public constructor accepts.
     */
    private constructor(type: Int, context: Any) {
        this.type = type
        this.context = context
    }
}
