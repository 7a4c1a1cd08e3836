package app.login

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.zenbemex.sakura.base.bean.AppUpdateInfo
import com.zenbemex.sakura.ui.setting.service.ApkDownloadService
import com.zenbemex.sakura.view.dialog.AppUpdateTipsDialog

/**
 * Offers the update the server announced ([updateInfo]): the update dialog shows its notes, and
 * "update" starts ApkDownloadService on the release's APK. A forced update (not cancelable) keeps
 * the dialog up.
 */
class AppUpdateManager(private val activity: FragmentActivity, info: AppUpdateInfo?) {

    val updateInfo: AppUpdateInfo = info ?: AppUpdateInfo(0, 0, null, null, null)

    fun showDialog(cancelable: Boolean) {
        val dialog = AppUpdateTipsDialog()
        dialog.arguments = Bundle().apply {
            putBoolean("cancelAble", cancelable)
            putString("title", "\u53d1\u73b0\u65b0\u7248\u672c")
            putString("content", updateInfo.content)
            putString("leftBtnText", "\u4ee5\u540e\u518d\u8bf4")
            putString("rightBtnText", "\u7acb\u5373\u66f4\u65b0")
        }
        dialog.onOkClick = {
            startDownload()
            if (cancelable) dialog.dismiss()
        }
        dialog.onNoClick = { dialog.dismiss() }
        dialog.onCancelClick = { dialog.dismiss() }
        dialog.show(activity.supportFragmentManager, "AppUpdateTipsDialog")
    }

    /** Downloads the release's APK in the background, with a progress notification. */
    private fun startDownload() {
        val intent = Intent(activity, ApkDownloadService::class.java)
            .setAction("download")
            .putExtra("apkUrl", updateInfo.path)
        activity.startService(intent)
    }
}
