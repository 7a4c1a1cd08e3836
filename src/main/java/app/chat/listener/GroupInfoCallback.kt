/*
 * Fills in the group chat title from the group info the chat SDK returns, using only the first
 * result.
 */
package app.chat.listener

import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.zenbemex.sakura.ui.txIM.activity.GroupConversationActivity

class GroupInfoCallback(private val activity: GroupConversationActivity) :
    V2TIMValueCallback<List<V2TIMGroupInfoResult>> {

    override fun onSuccess(item: List<V2TIMGroupInfoResult>?) {
        if (!item.isNullOrEmpty()) {
            // A name the activity already has is kept. The member count is always updated before
            // the title is redrawn.
            if (activity.groupName.isNullOrEmpty()) {
                activity.groupName = item.first().groupInfo.groupName
            }
            activity.unreadCount = item.first().groupInfo.memberCount
            activity.updateTitle()
        }
    }

    override fun onError(p0: Int, p1: String?) {
    }
}
