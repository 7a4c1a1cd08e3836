// Stand-in for TUIKit's TUIMessageBean (tuichat): a V2TIMMessage as the chat screens show it.
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.tencent.imsdk.v2.V2TIMMessage

/** Reads through to the message, so a revoke in the store shows at once. */
open class TUIMessageBean(val v2TIMMessage: V2TIMMessage) {
    /** The element type: V2TIMMessage.V2TIM_ELEM_TYPE_TEXT (1), _CUSTOM (2), image 3, video 5, file 6. */
    val msgType: Int get() = v2TIMMessage.elemType

    val msgId: String? get() = v2TIMMessage.msgID

    /** Seconds since the epoch. */
    val messageTime: Long get() = v2TIMMessage.timestamp

    val isSelf: Boolean get() = v2TIMMessage.isSelf

    val sender: String? get() = v2TIMMessage.sender

    val nameCard: String? get() = v2TIMMessage.nameCard

    val nickName: String? get() = v2TIMMessage.nickName

    val isRevoked: Boolean get() = v2TIMMessage.status == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED

    /** The one-line text of the message, as in notifications and the conversation list. */
    open val extra: String?
        get() = when {
            isRevoked -> if (isSelf) "你撤回了一条消息" else "对方撤回了一条消息"
            msgType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> v2TIMMessage.textElem?.text
            else -> "[自定义消息]"
        }
}
