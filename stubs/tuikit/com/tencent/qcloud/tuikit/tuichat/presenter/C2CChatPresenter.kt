// Stand-in for TUIKit's C2CChatPresenter (tuichat): a one-to-one chat with chatInfo.id.
package com.tencent.qcloud.tuikit.tuichat.presenter

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMValueCallback

class C2CChatPresenter : ChatPresenter() {
    override fun belongsHere(msg: V2TIMMessage) = msg.groupID.isNullOrEmpty() && msg.userID == chat?.id

    override fun loadHistory(count: Int, lastMsg: V2TIMMessage?, callback: V2TIMValueCallback<List<V2TIMMessage>>) =
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chat?.id, count, lastMsg, callback)

    override fun markRead() = V2TIMManager.getMessageManager().markC2CMessageAsRead(chat?.id, null)

    override fun send(msg: V2TIMMessage, pushInfo: V2TIMOfflinePushInfo, callback: V2TIMValueCallback<V2TIMMessage>) =
        V2TIMManager.getMessageManager().sendMessage(msg, chat?.id, null, pushInfo, callback)
}
