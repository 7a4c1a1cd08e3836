// Stand-in for TUIKit's GroupInfo (tuichat): the ChatInfo of a group chat.
package com.tencent.qcloud.tuikit.tuichat.bean

import com.tencent.imsdk.v2.V2TIMGroupAtInfo

/** A group chat; atInfoList holds the conversation's unread @-mentions. */
class GroupInfo : ChatInfo() {
    var atInfoList: List<V2TIMGroupAtInfo>? = null

    init {
        type = TYPE_GROUP
    }
}
