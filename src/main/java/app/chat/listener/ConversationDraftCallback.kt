/*
 * Receives the conversation loaded by the chat SDK and brings its saved state back into the group
 * chat screen. A non-empty draft is put back into the input box with its timestamp. The group's
 * @-mention list is copied onto the activity's group info.
 */
package app.chat.listener

import android.util.Log
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuikit.tuichat.bean.DraftInfo
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.txIM.activity.GroupConversationActivity

class ConversationDraftCallback(val activity: GroupConversationActivity) :
    V2TIMValueCallback<V2TIMConversation> {

    override fun onError(p0: Int, p1: String?) {
        Log.d("NiceVideoPlayer", "getConversation failed")
    }

    override fun onSuccess(item: V2TIMConversation) {
        val isDraft = item.draftText
        // A null or empty draft leaves the input box as it is.
        if (!isDraft.isNullOrEmpty()) {
            val info = DraftInfo().apply {
                draftText = item.draftText
                draftTime = item.draftTimestamp
            }
            activity.findViewById<ChatView>(R.id.chat_layout).inputLayout.setDraftInfo(info)
        }
        // This runs whether or not there is a draft, and it is skipped when groupInfo is null.
        activity.groupInfo?.atInfoList = item.groupAtInfoList
    }
}
