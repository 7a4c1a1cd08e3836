/*
 * Relays a download's callbacks to GarveFenManagerActivity like OfflineDownloadCallback does, but
 * passes true as onDownloadFinished's third argument on success.
 */
package app.garvefen

import com.blankj.utilcode.util.g_2
import com.zenbemex.sakura.ui.garveFen.activity.GarveFenManagerActivity
import com.zenbemex.sakura.utils.okhttp.callback.MyFileCallBack
import java.io.File
import http.HttpCall

class OfflineForceDownloadCallback(
    val activity: GarveFenManagerActivity,
    val resourceName: String
) : MyFileCallBack() {
    override fun inProgress(progress: Float, total: Long, current: Long, id: Int) {
        // While the activity is in zip mode, progress from this download is not forwarded; failure
        // and completion are forwarded either way.
        if (!activity.isZipMode) {
            activity.updateProgress(progress)
        }
    }

    override fun onError(call: HttpCall, e: Exception, id: Int) {
        g_2.d("离线资源下载失败!$e")
        activity.onDownloadFailed()
    }

    override fun onResponse(file: File, id: Int) {
        g_2.d("离线资源下载完成")
        activity.onDownloadFinished(file, resourceName, true)
    }

}
