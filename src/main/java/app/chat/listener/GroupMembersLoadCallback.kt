/*
 * Pages through a group's member list for the member selection screen. Each page drops the
 * logged-in user and at once requests the next page with a new callback of this type. Meanwhile
 * MemberSortTask converts the filtered page and adds it on a pool thread. Only the page whose
 * nextSeq is 0 is flagged final, which lets the task sort the whole list and refresh the UI.
 */
package app.chat.listener

import app.login.ThreadPoolHolder
import com.blankj.utilcode.util.g_2
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.zenbemex.sakura.ui.txIM.activity.GroupMemberSelectActivity

class GroupMembersLoadCallback(
    val activity: GroupMemberSelectActivity
) : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {

    override fun onSuccess(result: V2TIMGroupMemberInfoResult) {
        val list = ArrayList<V2TIMGroupMemberFullInfo>()
        val count = result.memberInfoList.size

        var i = 0
        while (i < count) {
            val member = result.memberInfoList[i]
            if (member.userID != V2TIMManager.getInstance().loginUser) {
                list.add(result.memberInfoList[i])
            }
            i++
        }

        val nextSeq = result.nextSeq
        val defaultFlag = GroupMemberSelectActivity.DEFAULT_VALUE

        var isFinalPage = false

        // A nextSeq of 0 ends the chain; any other value is passed back as the start of the next
        // request, so pages load one after another.
        if (nextSeq != 0L) {
            V2TIMManager.getGroupManager().getGroupMemberList(
                activity.groupId,
                0,
                nextSeq,
                GroupMembersLoadCallback(activity)
            )
        } else {
            isFinalPage = true
        }

        // The list is created before the task is queued because MemberSortTask adds to it with a
        // non-null assertion.
        if (activity.memberList == null) {
            activity.memberList = ArrayList()
        }

        ThreadPoolHolder.execute(
            MemberSortTask(list, activity, isFinalPage)
        )
    }

    override fun onError(errorCode: Int, description: String) {
        g_2.a(
            "loadGroupMembers failed, code: $errorCode|desc: $description"
        )
    }
}
