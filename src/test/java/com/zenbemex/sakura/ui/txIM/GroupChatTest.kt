/*
 * Drives the group screens through the Mine tab against the test backend and an IM, asserting on
 * the views and on what the IM stores. One test lists a member's groups, one checks the member
 * picker's sort order on its own, and one sends an @-mention and then reads it back as the
 * mentioned member. The mention test depends on call order: messages are said before the chat
 * opens, the picker's result is handed back to the chat by hand, and the IM login moves to the
 * teacher and back only after the history callback has run.
 */
package com.zenbemex.sakura.ui.txIM

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.login.GroupMemberComparator
import app.test.GroupSteps
import app.test.ImSteps
import app.test.MineSteps
import app.test.TestBackend
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.bean.GroupMemberModel
import com.zenbemex.sakura.ui.txIM.activity.GroupMemberSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** My groups (from the messages page's "more" menu) and the group chat with an @-mention. */
@RunWith(RobolectricTestRunner::class)
class GroupChatTest {

    @Test
    fun myGroupsListsTheGroupsAndOpensTheirChat() {
        GroupSteps.newGroup("日语角", "13900000631", "13900000632", "13900000633")
        MineSteps.newMember("13900000632")
        val groups = GroupSteps.myGroups(MineSteps.mineTab())
        val rows = groups.findViewById<RecyclerView>(R.id.rcv)
        TestBackend.waitFor { rows.childCount == 1 }
        // The row title carries the member count in parentheses: three phones were given to
        // newGroup, so the title ends in "（3）".
        assertEquals("日语角（3）", rows.getChildAt(0).findViewById<TextView>(R.id.tvGroupName).text.toString())
    }

    @Test
    fun theMemberPickerListsAtFirstAndHashLast() {
        val byLetters = GroupMemberComparator<GroupMemberModel>()
        // Each sign appears twice so the sort must keep ties together, with "@" ahead of the
        // letters and "#" after them.
        val members = listOf("B", "#", "@", "A", "#", "@").map { GroupMemberModel(name = it, letters = it) }
        assertEquals(listOf("@", "@", "A", "B", "#", "#"), members.sortedWith(byLetters).map { it.letters })
        // Two members under the same sign are equal, as a sort's contract asks.
        assertEquals(0, byLetters.compare(members[1], members[4]))
        assertEquals(0, byLetters.compare(members[2], members[5]))
    }

    @Test
    fun mentioningAMemberInTheGroupChat() {
        val groupId = GroupSteps.newGroup("五十音", "13900000621", "13900000622", "13900000623", "13900000624")
        MineSteps.newMember("13900000622")
        val index = MineSteps.mineTab()
        // Two members speak before this member first opens the group: both messages reach it.
        GroupSteps.say("13900000621", "小林老师", groupId, "大家好")
        GroupSteps.say("13900000623", "小李", groupId, "你好")
        val chat = GroupSteps.openChat(index)
        TestBackend.waitFor { ImSteps.rows(ImSteps.chatView(chat).messageLayout).let { r -> r.any { "小林老师" in it && "大家好" in it } && r.any { "你好" in it } } }

        // Typing "@" opens the member picker with the other members; picking the teacher completes the mention.
        ImSteps.type(chat, "@")
        val select = MineSteps.next(chat, GroupMemberSelectActivity::class.java)
        val members = select.findViewById<RecyclerView>(R.id.rcv)
        // The group has four members and the picker waits for three rows, the members other than
        // the one signed in.
        TestBackend.waitFor { members.childCount == 3 }
        (0 until 3).map { members.getChildAt(it) }.first { r -> ImSteps.views(r, TextView::class.java).any { it.text.toString() == "小林老师" } }.performClick()
        val result = shadowOf(select)
        // Robolectric does not deliver an activity result by itself, so the picker's result code
        // and intent are read from its shadow and fed into the chat, which then fills the input.
        shadowOf(chat).receiveResult(select.intent, result.resultCode, result.resultIntent)
        assertEquals("@小林老师 ", ImSteps.input(chat).text.toString())
        ImSteps.type(chat, "@小林老师 明天见")
        ImSteps.send(chat)
        TestBackend.waitFor { ImSteps.rows(ImSteps.chatView(chat).messageLayout).any { it.contains("@小林老师 明天见") } }

        // The teacher's device has it.
        val me = ImSteps.me()
        V2TIMManager.getInstance().login("u" + GroupSteps.member("13900000621"), "sig", null)
        var last: String? = null
        // Asks for one message, the newest in the group's history; onError leaves last null, so
        // the wait below is not met.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupId, 1, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(t: List<V2TIMMessage>?) { last = t!![0].textElem.text }
            override fun onError(code: Int, desc: String?) {}
        })
        TestBackend.waitFor { last != null }
        // Logging back in as the member after the read keeps later IM calls on that account.
        V2TIMManager.getInstance().login(me, "sig", null)
        assertEquals("@小林老师 明天见", last)
    }
}
