// Stand-in for TUIKit's ConversationInfo (tuiconversation): one row of the conversation list.
package com.tencent.qcloud.tuikit.tuiconversation.bean

/** id is the other user's id or the group id; conversationId is "c2c_<id>" or "group_<id>". */
class ConversationInfo {
    var id: String? = null
    var conversationId: String? = null
    var title: String? = null
    var isGroup: Boolean = false
    /** Pinned; the stand-in IM has no pinning, so this stays false. */
    var isTop: Boolean = false
    var unRead: Int = 0

    /** The last message's one-line text, or the draft. */
    var lastMessageText: String? = null

    /** Seconds since the epoch. */
    var lastMessageTime: Long = 0
}
