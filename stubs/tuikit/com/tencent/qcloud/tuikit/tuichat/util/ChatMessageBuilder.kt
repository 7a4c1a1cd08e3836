// Stand-in for TUIKit's ChatMessageBuilder (tuichat): builds messages and reply previews.
package com.tencent.qcloud.tuikit.tuichat.util

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuikit.tuichat.bean.ReplyPreviewBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean

object ChatMessageBuilder {

    @JvmStatic
    fun buildTextMessage(text: String): TUIMessageBean =
        TUIMessageBean(V2TIMManager.getMessageManager().createTextMessage(text))

    /** Sender name and one-line text of the message; its id as the thread root. */
    @JvmStatic
    fun buildReplyPreviewBean(message: TUIMessageBean) = ReplyPreviewBean().apply {
        messageSender = message.nameCard?.takeIf { it.isNotEmpty() }
            ?: message.nickName?.takeIf { it.isNotEmpty() } ?: message.sender
        messageAbstract = message.extra
        messageRootID = message.msgId
    }
}
