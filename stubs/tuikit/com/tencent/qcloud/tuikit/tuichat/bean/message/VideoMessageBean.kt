// Stand-in for TUIKit's VideoMessageBean (tuichat): a video message.
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

/** videoPath is the local copy; videoUrl where it can be downloaded, when known. */
class VideoMessageBean(message: V2TIMMessage) : TUIMessageBean(message) {
    var videoPath: String? = null
    var videoUUID: String = ""
    var videoUrl: String? = null

    override val extra: String? get() = if (isRevoked) super.extra else "[视频]"

    /** Answers with the download url, or an error when it is not known. */
    fun getVideoUrl(callback: V2TIMValueCallback<String>) = answerUrl(videoUrl, callback)
}
