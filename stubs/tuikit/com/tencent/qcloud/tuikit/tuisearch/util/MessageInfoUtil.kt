// Stand-in for TUIKit's MessageInfoUtil (tuisearch): turns a V2TIMMessage into the bean the UI shows.
package com.tencent.qcloud.tuikit.tuisearch.util

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.FileMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean

object MessageInfoUtil {

    /** The bean for a message (its extra is the one-line text); null for a message without content. */
    @JvmStatic
    fun createMessageInfo(message: V2TIMMessage): TUIMessageBean? = when (message.elemType) {
        0 -> null
        V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> FileMessageBean(message).apply {
            dataPath = message.fileElem.path
            fileName = message.fileElem.fileName
            uuid = message.fileElem.uuid
        }
        else -> TUIMessageBean(message)
    }
}
