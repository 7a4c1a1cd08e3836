// Stand-in for TUIKit's DraftInfo (tuichat): a conversation's unsent input.
package com.tencent.qcloud.tuikit.tuichat.bean

class DraftInfo {
    var draftText: String? = null

    /** Seconds since the epoch. */
    var draftTime: Long = 0
}
