// Stand-in for TUIKit's GroupChatPresenter (tuichat): a group chat with chatInfo.id as group id.
package com.tencent.qcloud.tuikit.tuichat.presenter

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMValueCallback

class GroupChatPresenter : ChatPresenter() {
    override fun belongsHere(msg: V2TIMMessage) = msg.groupID == chat?.id

    override fun loadHistory(count: Int, lastMsg: V2TIMMessage?, callback: V2TIMValueCallback<List<V2TIMMessage>>) =
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(chat?.id, count, lastMsg, callback)

    override fun markRead() = V2TIMManager.getMessageManager().markGroupMessageAsRead(chat?.id, null)

    override fun send(msg: V2TIMMessage, pushInfo: V2TIMOfflinePushInfo, callback: V2TIMValueCallback<V2TIMMessage>) =
        V2TIMManager.getMessageManager().sendMessage(msg, null, chat?.id, pushInfo, callback)
}
