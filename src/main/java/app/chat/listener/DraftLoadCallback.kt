/*
 * Fills the chat input with a saved conversation draft once the IM SDK returns the conversation;
 * on error nothing happens and the input stays as it was.
 */
package app.chat.listener

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuikit.tuichat.bean.DraftInfo
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.txIM.activity.UserConversationActivity

class DraftLoadCallback(
    val activity: UserConversationActivity
) : V2TIMValueCallback<V2TIMConversation> {

    override fun onSuccess(conversationDraft: V2TIMConversation) {
        val draftText = conversationDraft.draftText

        // A null or empty draft leaves the input untouched; otherwise the text and its timestamp
        // are copied into a DraftInfo that is handed to the input layout.
        if (draftText != null && draftText.isNotEmpty()) {
            val draftInfo = DraftInfo()
            draftInfo.draftText = conversationDraft.draftText
            draftInfo.draftTime = conversationDraft.draftTimestamp

            val chatView = activity.findCachedView(R.id.chat_layout) as ChatView
            val inputLayout = chatView.inputLayout
            inputLayout.setDraftInfo(draftInfo)
        }
    }

    override fun onError(errorCode: Int, desc: String?) {
    }
}
