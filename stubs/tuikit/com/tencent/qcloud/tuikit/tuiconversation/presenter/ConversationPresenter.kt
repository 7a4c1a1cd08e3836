// Stand-in for TUIKit's ConversationPresenter (tuiconversation): keeps a conversation list in step with the stand-in IM.
package com.tencent.qcloud.tuikit.tuiconversation.presenter

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.ui.view.ConversationListAdapter
import com.tencent.qcloud.tuikit.tuisearch.util.MessageInfoUtil

class ConversationPresenter {
    private var adapter: ConversationListAdapter? = null

    private val listener = object : V2TIMConversationListener() {
        // Each event reloads the whole list and ignores the conversations passed in; TUIKit's
        // presenter merges them into the list it already holds.
        override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) = loadConversation(0)

        override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) = loadConversation(0)

        override fun onConversationDeleted(conversationIDList: MutableList<String>?) = loadConversation(0)
    }

    /** Reloads the list whenever the store's conversations change. */
    fun setConversationListener() {
        V2TIMManager.getConversationManager().addConversationListener(listener)
    }

    fun setAdapter(conversationListAdapter: ConversationListAdapter?) {
        adapter = conversationListAdapter
    }

    /** Shows all conversations from nextSeq on (0: the whole list). */
    fun loadConversation(nextSeq: Long) {
        V2TIMManager.getConversationManager().getConversationList(nextSeq, Int.MAX_VALUE, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(result: V2TIMConversationResult?) {
                // Rows keep the store's order, unsorted, whereas TUIKit puts pinned conversations
                // first and then sorts by newest message.
                adapter?.setDataSource(result?.conversationList.orEmpty().map(::toInfo))
            }

            override fun onError(code: Int, desc: String?) {}
        })
    }

    fun deleteConversation(info: ConversationInfo) {
        V2TIMManager.getConversationManager().deleteConversation(info.conversationId, object : V2TIMCallback {
            override fun onSuccess() = loadConversation(0)

            override fun onError(code: Int, desc: String?) {}
        })
    }

    private fun toInfo(c: V2TIMConversation) = ConversationInfo().apply {
        isGroup = c.type == V2TIMConversation.V2TIM_GROUP
        id = if (isGroup) c.groupID else c.userID
        conversationId = c.conversationID
        title = c.showName
        unRead = c.unreadCount
        isTop = c.isPinned
        val last = c.lastMessage
        if (!c.draftText.isNullOrEmpty()) {
            lastMessageText = "[草稿] " + c.draftText
            lastMessageTime = c.draftTimestamp
        } else if (last != null) {
            lastMessageText = MessageInfoUtil.createMessageInfo(last)?.extra
            lastMessageTime = last.timestamp
        }
    }
}
