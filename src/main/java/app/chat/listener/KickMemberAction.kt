/*
 * When invoked, kicks one member out of the activity's group by passing a single-item ID list and
 * an empty reason, and RemoveMemberCallback handles the SDK result.
 */
package app.chat.listener

import com.tencent.imsdk.v2.V2TIMManager
import com.zenbemex.sakura.ui.txIM.activity.GroupMembersRemoveListActivity

class RemoveMemberAction(
    val activity: GroupMembersRemoveListActivity,
    val memberId: String,
    val memberName: String
) : () -> Unit {

    override fun invoke() {
        val defaultValue = GroupMembersRemoveListActivity.defaultValue

        val groupManager = V2TIMManager.getGroupManager()

        // The callback takes the name before the ID, the reverse of this class's own constructor
        // order.
        val callback = RemoveMemberCallback(
            activity = activity,
            memberName,
            memberId
        )

        groupManager.kickGroupMember(
            activity.groupId,
            listOf(memberId),
            "",
            callback
        )
    }
}
