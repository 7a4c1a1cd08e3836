/*
 * Receives a video's download URL from the chat SDK and starts a foreground download service with
 * it. The service gets a DownloadInfo holding the video's UUID, the given name and extension, and
 * the URL. On error, a "save failed" toast is shown.
 */
package app.chat.listener

import android.content.Intent
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuikit.tuichat.bean.message.VideoMessageBean
import com.zenbemex.sakura.base.bean.DownloadInfo
import com.zenbemex.sakura.base.service.ResourceDownloadService
import com.zenbemex.sakura.ui.txIM.activity.BaseConversationActivity
import androidx.core.content.ContextCompat

class VideoDownloadCallback(val message: VideoMessageBean, val fileName:String, private val fileExt:String, val activity: BaseConversationActivity):
    V2TIMValueCallback<String> {

    override fun onError(p0: Int, p1: String?) {
        ToastUtils.f("保存失败!")
    }

    override fun onSuccess(url: String?) {
        url?.let {
            LogUtils.d("url:$it")
            // The video UUID is the id of the download, and a null URL skips the download without
            // any message.
            val downloadInfo = DownloadInfo("paper",
                message.videoUUID,fileName,fileExt,
                it,"")
            val intent = Intent(activity, ResourceDownloadService::class.java)
            intent.action = "download"
            intent.putExtra("downloadInfo", downloadInfo)
            ContextCompat.startForegroundService(activity, intent)
        }
    }

}
