// Stand-in for TUIKit's FileMessageBean (tuichat): a file message.
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.io.File

/** dataPath is the local copy; url where it can be downloaded, when known. */
class FileMessageBean(message: V2TIMMessage) : TUIMessageBean(message) {
    var dataPath: String? = null
    var fileName: String = ""
    var uuid: String = ""
    var url: String? = null

    /** MSG_STATUS_DOWNLOADED (6) when the local copy exists, else MSG_STATUS_UN_DOWNLOAD (4). */
    val downloadStatus: Int
        get() = if (dataPath?.let { File(it).isFile } == true) MSG_STATUS_DOWNLOADED else MSG_STATUS_UN_DOWNLOAD

    override val extra: String? get() = if (isRevoked) super.extra else "[文件]"

    /** Answers with the download url, or an error when it is not known. */
    fun getUrl(callback: V2TIMValueCallback<String>) = answerUrl(url, callback)

    companion object {
        const val MSG_STATUS_UN_DOWNLOAD = 4
        const val MSG_STATUS_DOWNLOADED = 6
    }
}

internal fun answerUrl(url: String?, callback: V2TIMValueCallback<String>) {
    android.os.Handler(android.os.Looper.getMainLooper()).post {
        if (url != null) callback.onSuccess(url) else callback.onError(6004, "no url for this message")
    }
}
