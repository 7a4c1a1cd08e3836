// Stand-in for TUIKit's ChatInfo (tuichat): which conversation a chat screen shows.
package com.tencent.qcloud.tuikit.tuichat.bean

import com.tencent.imsdk.v2.V2TIMConversation

/** id is the other user's id (TYPE_C2C) or the group id (TYPE_GROUP). */
open class ChatInfo {
    var chatName: String? = null
    var type: Int = TYPE_C2C
    var isTopChat: Boolean = false
    var id: String? = null

    companion object {
        const val TYPE_C2C = V2TIMConversation.V2TIM_C2C
        const val TYPE_GROUP = V2TIMConversation.V2TIM_GROUP
    }
}
