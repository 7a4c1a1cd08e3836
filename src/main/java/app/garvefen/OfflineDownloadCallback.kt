/*
 * Relays one download's progress, failure and finished file to the GarveFenManagerActivity given
 * at construction, passing the stored resourceName along on success.
 */
package app.garvefen

import com.blankj.utilcode.util.g_2
import com.zenbemex.sakura.ui.garveFen.activity.GarveFenManagerActivity
import com.zenbemex.sakura.utils.okhttp.callback.MyFileCallBack
import java.io.File
import http.HttpCall

class OfflineDownloadCallback(
    val activity: GarveFenManagerActivity,
    val resourceName: String
) : MyFileCallBack() {

    override fun inProgress(progress: Float, total: Long, current: Long, id: Int) {
        activity.updateProgress(progress)
    }

    override fun onError(call: HttpCall, e: Exception, id: Int) {
        g_2.d("" + e)
        activity.onDownloadFailed()
    }

    override fun onResponse(file: File, id: Int) {
        g_2.d("离线媒体资源下载完成")
        // The third argument false is what sets this apart from OfflineForceDownloadCallback,
        // which passes true.
        activity.onDownloadFinished(file, resourceName, false)
    }
}
