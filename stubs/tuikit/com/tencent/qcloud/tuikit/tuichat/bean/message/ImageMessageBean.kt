// Stand-in for TUIKit's ImageMessageBean (tuichat): an image message.
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.tencent.imsdk.v2.V2TIMMessage

/** dataPath is the local thumbnail/copy, originImagePath the local original, imageBeanList the server copies. */
class ImageMessageBean(message: V2TIMMessage) : TUIMessageBean(message) {
    var dataPath: String? = null
    var originImagePath: String? = null
    val imageBeanList: MutableList<ImageBean> = ArrayList()

    override val extra: String? get() = if (isRevoked) super.extra else "[图片]"

    /** One stored size of the image. */
    class ImageBean(val uuid: String, val url: String?)
}
