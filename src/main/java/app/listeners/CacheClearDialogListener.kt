/*
 * Handles a confirm click from one of four dialogs, choosing the action by the type fixed in each
 * public constructor and casting context back to the matching owner. Each branch dismisses the
 * dialog first. The image grid branch shows a toast, the downloads branch deletes selected files
 * and their stored keys and then refreshes edit state, and the permission branch finishes what the
 * request holds. The settings branch clears image and cache directories, an outdated apk, old
 * video files and the temp, record, voice and video folders, then refreshes the shown cache size.
 */
package app.listeners

import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Environment
import android.widget.Toast
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.c_2
import com.blankj.utilcode.util.i_2
import com.blankj.utilcode.util.`i_2$b_2$a`
import com.blankj.utilcode.util.k_2
import com.blankj.utilcode.util.o_2
import com.lzy.imagepicker.ui.ImageGridActivity
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.ui.course.activity.FinishDownloadActivity
import com.zenbemex.sakura.ui.course.model.DownFile
import com.zenbemex.sakura.ui.setting.activity.SettingMainActivity
import com.zenbemex.sakura.view.customView.CustomSettingItemView
import app.task.ActionTask
import app.task.UiTask
import app.login.AppPaths
import app.common.CacheFileFilter
import app.login.FileKeyUtil
import app.login.FileUtils as FileSizeUtil
import app.login.ThreadPoolHolder
import app.files.DeleteFilter
import app.files.FileHelper
import java.io.File

class CacheClearDialogListener : DialogInterface.OnClickListener {
    /**
     * Selects the onClick branch; it is always one of the companion constants, set only through
     * the private constructor.
     */
    @JvmField
    val type: Int
    /**
     * Owner of the dialog, typed Any so one field serves all branches; each branch casts it back,
     * so type and context must match.
     */
    @JvmField
    val context: Any

    constructor(shouldRequest: i_2.a_2.a_3) : this(TYPE_PERMISSION, shouldRequest)

    constructor(activity: ImageGridActivity) : this(TYPE_IMAGE_GRID, activity)

    constructor(activity: FinishDownloadActivity) : this(TYPE_FINISH_DOWNLOADS, activity)

    constructor(activity: SettingMainActivity) : this(TYPE_SETTINGS, activity)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            TYPE_IMAGE_GRID -> {
                val activity = context as ImageGridActivity
                dialog!!.dismiss()
                Toast.makeText(
                    activity.applicationContext,
                    "权限被禁止，无法打开相机",
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
            TYPE_FINISH_DOWNLOADS -> {
                val activity = context as FinishDownloadActivity
                dialog!!.dismiss()
                val adapter = activity.adapter
                if (adapter.dataList != null) {
                    val deleteMmkv = MMKV.mmkvWithID("mmkvSortFile")
                    // Walks from the end so removeItem(i) never shifts entries still to visit;
                    // removing index 3 of 5 leaves 0 to 2 in place.
                    for (i in adapter.dataList.size - 1 downTo 0) {
                        val dataInfo = adapter.dataList[i] as DownFile
                        if (dataInfo.isSelect) {
                            val temPath = dataInfo.path
                            FileHelper.delete(temPath)
                            var tmpKey = FileKeyUtil.getKey(File(temPath).absolutePath)
                            if (tmpKey == null) {
                                tmpKey = System.currentTimeMillis().toInt().toString()
                            }
                            deleteMmkv.remove(tmpKey)
                            adapter.removeItem(i)
                        }
                    }
                }
                // Runs even when dataList is null, so the edit state is refreshed after every
                // confirm.
                activity.refreshEditState()
            }
            TYPE_SETTINGS -> {
                val activity = context as SettingMainActivity
                dialog!!.dismiss()
                // A failure starting either cache task is only logged and does not stop the
                // directory cleanup below.
                try {
                    // Glide's memory cache is cleared on the main thread (ActionTask), its disk cache
                    // on a pool thread (UiTask); each task checks its thread.
                    k_2.c(ActionTask(activity as Context))
                    ThreadPoolHolder.execute(UiTask(activity as Context))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Both cache directories go through DeleteFilter, so only entries it accepts are
                // removed.
                FileHelper.deleteFilesInDirWithFilter(o_2.a().getCacheDir(), DeleteFilter())
                // External cache is touched only when external storage is mounted for reading and
                // writing.
                if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                    FileHelper.deleteFilesInDirWithFilter(o_2.a().getExternalCacheDir(), DeleteFilter())
                }
                var baseDir = File(AppPaths.basePath)
                if (baseDir.exists()) {
                    baseDir.listFiles(CacheFileFilter)
                    try {
                        // Only NameNotFoundException is caught here; any other exception leaves
                        // onClick.
                        val apkPath = AppPaths.apkFile
                        val apkFile = File(apkPath)
                        if (apkFile.exists()) {
                            val packageManager = activity.packageManager
                            // Parses the archive on disk; a null result counts as version code 0.
                            val apkInfo = packageManager.getPackageArchiveInfo(apkPath!!, 1)
                            val curVersionCode = if (apkInfo != null) apkInfo.versionCode else 0
                            if (curVersionCode <= c_2.b()) {
                                apkFile.delete()
                            }
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    }
                }
                val appContext = MyApplication.getAppContext()
                val externalFilesDir = appContext.getExternalCacheDir()
                // The video folder sits under the parent of the external cache directory; without
                // one it falls back to AppPaths.videoCacheDir.
                val baseDir0: File = if (externalFilesDir == null) {
                    File(AppPaths.videoCacheDir)
                } else {
                    File(externalFilesDir.getParentFile(), "video")
                }
                if (baseDir0.exists()) {
                    val photoCacheSize = FileSizeUtil.getFolderSize(baseDir0)
                    // Size is in bytes; dividing by 1024 twice gives whole megabytes, so 734003200
                    // bytes is exactly 700 and takes the bulk trim.
                    if (photoCacheSize / 1024 / 1024 >= 700) {
                        val audibleFiles = FileSizeUtil.listSortedFiles(baseDir0)
                        if (audibleFiles != null) {
                            // Deletes the first two fifths of the sorted list, for example 12 files
                            // gives 12 * 2 / 5 = 4.
                            val needDel = audibleFiles.size * 2 / 5
                            // Which files go depends on the order listSortedFiles returns.
                            for (j in 0 until needDel) {
                                audibleFiles.get(j).delete()
                            }
                        }
                    } else {
                        // Below the threshold, files aged three whole days or more are deleted
                        // instead.
                        val audibleFiles = FileSizeUtil.listSortedFiles(baseDir0)
                        if (audibleFiles != null) {
                            val currentTimeTmp = System.currentTimeMillis()
                            for (f in audibleFiles) {
                                // Age in milliseconds, clamped to 0 when the timestamp is in the
                                // future so clock skew never counts as age.
                                var daysBetween = currentTimeTmp - f.lastModified()
                                if (daysBetween < 0) {
                                    daysBetween = 0L
                                }
                                // Integer division floors, so 71 hours gives 2 days and the file
                                // stays, while 72 hours gives 3 and it is removed.
                                val days = (daysBetween / (1000 * 60 * 60 * 24)).toInt()
                                if (days >= 3) {
                                    f.delete()
                                }
                            }
                        }
                    }
                }
                // The temp directory is deleted regardless of the size check below.
                val noteCacheBatch = FileHelper.getFileByPath(AppPaths.tempDir)
                FileHelper.deleteDir(noteCacheBatch)
                baseDir = File(AppPaths.recordDir)
                // The summed size of the record, voice and video folders decides whether those
                // three are deleted; the same toast shows either way.
                var allCache = FileSizeUtil.getFolderSize(baseDir)
                val audibleCacheSize =
                    FileSizeUtil.getFolderSize(File(AppPaths.basePath + "cache/voice/"))
                val streamCacheSize =
                    FileSizeUtil.getFolderSize(File(AppPaths.basePath + "cache/video/"))
                allCache += audibleCacheSize + streamCacheSize
                if (allCache <= 0) {
                    ToastUtils.f("缓存清理成功")
                } else {
                    FileHelper.deleteDir(baseDir)
                    FileHelper.deleteDir(File(AppPaths.basePath + "cache/voice/"))
                    FileHelper.deleteDir(File(AppPaths.basePath + "cache/video/"))
                    // Only requests a collection after the deletes; the JVM may ignore it.
                    Runtime.getRuntime().gc()
                    ToastUtils.f("缓存清理成功")
                }
                // Refreshes the settings row with the recomputed size; a missing or differently
                // typed view is only logged.
                try {
                    (activity.findCachedViewById(R.id.item_clear_cache) as CustomSettingItemView).setTipStr(
                        FileSizeUtil.getCacheSize(
                            activity
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                // Reached only for TYPE_PERMISSION, since no constructor sets any other type.
                val shouldRequest = context as i_2.a_2.a_3
                dialog!!.dismiss()
                (shouldRequest as `i_2$b_2$a`).`val$a`.finish()
            }
        }
    }

    /**
     * Branch codes; they only need to be distinct within this class.
     */
    companion object {
        private const val TYPE_IMAGE_GRID = 0
        private const val TYPE_FINISH_DOWNLOADS = 1
        private const val TYPE_SETTINGS = 2
        private const val TYPE_PERMISSION = 3
    }

    /**
     * Only the public constructors call this, which keeps each type paired with its context class.
     */
    private constructor(type: Int, context: Any) {
        this.type = type
        this.context = context
    }
}
