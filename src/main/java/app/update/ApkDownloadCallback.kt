/*
 * Turns the download events of an APK file into changes on ApkDownloadService and its
 * notification. Progress events update the text and bar of the service's notificationBuilder, and
 * each update is skipped while that builder is null. Cancel and error both stop the download and
 * delete the file at AppPaths.apkFile. Success marks the notification complete, stops the
 * download, opens the file with the package-archive MIME type, and posts a FragmentTask one second
 * later.
 */
package app.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import app.login.AppPaths
import app.net.HttpCall
import app.task.FragmentTask
import app.util.FileUtils
import com.blankj.utilcode.util.g_2
import com.blankj.utilcode.util.k_2
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.ui.setting.service.ApkDownloadService
import com.zenbemex.sakura.utils.okhttp.callback.MyFileCallBack
import java.io.File

class ApkDownloadCallback(
    private val service: ApkDownloadService,
) : MyFileCallBack() {
    override fun inProgress(progress: Float, total: Long, done: Long, id: Int) {
        g_2.d("inProgress:$progress")
        // The progress value is taken as a fraction from 0 to 1, and toInt truncates it. For
        // example, 0.375 gives 37%, and the bar below gets 37 out of 100.
        service.notificationBuilder?.setContentText("下载进度：${(100 * progress).toInt()}%")
        service.notificationBuilder?.setProgress(100, (progress * 100).toInt(), false)
        ApkDownloadService.showNotification(service)
    }

    override fun onCancel(call: HttpCall, id: Int) {
        super.onCancel(call, id)

        service.cancelDownload()
        g_2.d("安装包下载取消")
        // Deleting here keeps a partly written file from staying at the APK path.
        FileUtils.delete(AppPaths.apkFile)
    }

    override fun onError(call: HttpCall, e: Exception, id: Int) {
        super.onError(call, e, id)

        service.cancelDownload()
        g_2.d("安装包下载失败:$e")
        FileUtils.delete(AppPaths.apkFile)
    }

    override fun onResponse(file: File?, id: Int) {
        super.onResponse(file, id)

        service.notificationBuilder?.setContentText("下载完成")
        ApkDownloadService.showNotification(service)
        service.cancelDownload()
        g_2.d("安装包下载完成:" + file?.absolutePath)
        // The install view is started only for a file that exists, but the notification update and
        // the delayed task still run either way.
        if (file != null && file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val context: Context = MyApplication.getContext()
                // Fall back to the default authority if the package name cannot be read
                var authority = "com.zenbemex.sakura.FileProvider"
                try {
                    // The authority must match the FileProvider declared in the manifest, or
                    // getUriForFile throws.
                    authority = MyApplication.getContext().packageName + ".FileProvider"
                } catch (e: Exception) {
                }
                val uri = FileProvider.getUriForFile(context, authority, file)
                val intent = Intent(Intent.ACTION_VIEW)
                // The context here may not be an Activity, so starting an activity needs a new
                // task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                MyApplication.getContext().startActivity(intent)
            } else {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                MyApplication.getContext().startActivity(intent)
            }
        }
        val task = FragmentTask(service)
        // The FragmentTask runs 1000 ms after the success handling.
        k_2.a_5.postDelayed(task, 1000L)
    }
}
