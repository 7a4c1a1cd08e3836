// Stand-in for TUIKit's ReplyPreviewBean (tuichat): the quoted message shown above the input.
package com.tencent.qcloud.tuikit.tuichat.bean

/** messageRootID is the thread root for a reply; null makes it a plain quote. */
class ReplyPreviewBean {
    var messageSender: String? = null
    var messageAbstract: String? = null
    var messageRootID: String? = null
}
