/*
 * Receives the result of an image upload for the group settings screen and passes the returned
 * path on as a group field update. An empty path is treated the same as a failure: a toast is
 * shown and the loading dialog is hidden.
 */
package app.chat.listener

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.ui.txIM.activity.GroupDetailAndSettingActivity
import app.ui.ResultCallback

class ImageUploadCallback(private val activity: GroupDetailAndSettingActivity):ResultCallback {
    override fun onProgress(progress: Int, total: Long, index: Long) {

    }

    override fun onSuccess(fileId: String?, filePath: String?) {
        LogUtils.d("上传图片返回的路径:$filePath")
        // A success callback with no path is handled as a failure.
        if (filePath.isNullOrEmpty()){
            ToastUtils.f("上传失败，请稍后重试!")
            activity.toggleLoadingDialog(false)
        }else{
            // The loading dialog stays visible here, since the field update continues the
            // operation.
            activity.updateGroupFieldValue(4,filePath)
        }
    }

    override fun onFail() {
        ToastUtils.f("上传失败，请稍后重试!")
        activity.toggleLoadingDialog(false)
    }
}
