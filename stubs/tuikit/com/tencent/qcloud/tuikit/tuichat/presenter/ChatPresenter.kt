// Stand-in for TUIKit's ChatPresenter (tuichat): moves messages between the stand-in IM and a chat's message list.
package com.tencent.qcloud.tuikit.tuichat.presenter

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageAdapter
import com.tencent.qcloud.tuikit.tuisearch.util.MessageInfoUtil

/** Loads a conversation's messages into the adapter, sends new ones and follows store changes. */
abstract class ChatPresenter {
    protected var chat: ChatInfo? = null
    private var adapter: MessageAdapter? = null
    private var shown = false

    private val listener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage?) {
            if (msg != null && belongsHere(msg)) {
                MessageInfoUtil.createMessageInfo(msg)?.let { adapter?.addItem(it) }
                if (shown) markRead()
            }
        }

        override fun onRecvMessageRevoked(msgID: String?) {
            adapter?.refreshItem(msgID)
        }
    }

    /** Whether a message belongs to this chat. */
    protected abstract fun belongsHere(msg: V2TIMMessage): Boolean

    /** Loads up to count messages older than lastMsg (null: the newest), newest first. */
    protected abstract fun loadHistory(count: Int, lastMsg: V2TIMMessage?, callback: V2TIMValueCallback<List<V2TIMMessage>>)

    protected abstract fun markRead()

    /** Sends the message to this chat's user or group. */
    protected abstract fun send(msg: V2TIMMessage, pushInfo: V2TIMOfflinePushInfo, callback: V2TIMValueCallback<V2TIMMessage>)

    /** Follows new and revoked messages of the store. */
    fun initListener() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(listener)
    }

    fun setChatInfo(info: ChatInfo) {
        chat = info
        loadMessages()
    }

    /** Called by ChatView with its message list. */
    fun setAdapter(messageAdapter: MessageAdapter) {
        adapter = messageAdapter
        loadMessages()
    }

    /** While the chat is shown, its messages count as read. */
    fun setChatFragmentShow(show: Boolean) {
        shown = show
        if (show && chat != null) markRead()
    }

    private fun loadMessages() {
        val target = adapter ?: return
        if (chat?.id.isNullOrEmpty()) return
        loadHistory(Int.MAX_VALUE, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(list: List<V2TIMMessage>?) {
                target.setDataSource(list.orEmpty().asReversed().mapNotNull { MessageInfoUtil.createMessageInfo(it) })
            }

            override fun onError(code: Int, desc: String?) {}
        })
    }

    /** Sends a built message; it joins the list once the store has it. */
    fun sendMessage(message: TUIMessageBean, callback: V2TIMValueCallback<TUIMessageBean>?) {
        if (chat?.id.isNullOrEmpty()) return
        val pushInfo = V2TIMOfflinePushInfo().apply {
            title = V2TIMManager.getInstance().loginUser
            desc = message.extra
        }
        send(message.v2TIMMessage, pushInfo, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(msg: V2TIMMessage?) {
                adapter?.addItem(message)
                callback?.onSuccess(message)
            }

            override fun onError(code: Int, desc: String?) {
                callback?.onError(code, desc)
            }
        })
    }

    /** Stops following the store. */
    fun exitChat() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(listener)
        adapter = null
    }
}
