// Stand-in for TUIKit's TUIChatUtils (tuichat): conversation ids and local image paths.
package com.tencent.qcloud.tuikit.tuichat.util

import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import java.io.File

object TUIChatUtils {

    /** "group_<id>" when isGroup, else "c2c_<id>". */
    @JvmStatic
    fun getConversationIdByUserId(id: String?, isGroup: Boolean): String = (if (isGroup) "group_" else "c2c_") + id

    /** The local file of an image message's original, when it is on this device. */
    @JvmStatic
    fun getOriginImagePath(message: TUIMessageBean): String? =
        (message as? ImageMessageBean)?.originImagePath?.takeIf { File(it).isFile }
}
