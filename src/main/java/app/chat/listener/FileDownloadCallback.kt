/*
 * Receives a file's download URL from the chat SDK and hands the download to a foreground service.
 * The service gets a DownloadInfo holding the file message's uuid, the given name and extension,
 * and the URL. An error only shows a "save failed" toast.
 */
package app.chat.listener

import android.content.Intent
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuikit.tuichat.bean.message.FileMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.zenbemex.sakura.base.bean.DownloadInfo
import com.zenbemex.sakura.base.service.ResourceDownloadService
import com.zenbemex.sakura.ui.txIM.activity.BaseConversationActivity
import androidx.core.content.ContextCompat

class FileDownloadCallback(val message: TUIMessageBean, val fileName:String, val fileExt:String, val activity: BaseConversationActivity) : V2TIMValueCallback<String> {

    override fun onError(p0: Int, p1: String?) {
        ToastUtils.f("保存失败!")
    }

    override fun onSuccess(url: String?) {
        url?.let {
            LogUtils.d("url:$it")
            // The cast assumes the message is a FileMessageBean and throws ClassCastException for
            // any other type.
            val downloadInfo = DownloadInfo("paper",
                (message as FileMessageBean).uuid,fileName,fileExt,
                it,"")
            val intent = Intent(activity, ResourceDownloadService::class.java)
            intent.action = "download"
            intent.putExtra("downloadInfo", downloadInfo)
            // A null URL skips this block, so nothing is downloaded and no toast is shown.
            ContextCompat.startForegroundService(activity, intent)
        }
    }

}
