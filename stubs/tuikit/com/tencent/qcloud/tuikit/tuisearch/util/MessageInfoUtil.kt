// Stand-in for TUIKit's MessageInfoUtil (tuisearch): turns a V2TIMMessage into the bean the UI shows.
package com.tencent.qcloud.tuikit.tuisearch.util

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean

object MessageInfoUtil {

    /** The bean for a message (its extra is the one-line text); null for a message without content. */
    @JvmStatic
    fun createMessageInfo(message: V2TIMMessage): TUIMessageBean? =
        if (message.elemType == 0) null else TUIMessageBean(message)
}
