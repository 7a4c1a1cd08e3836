/*
 * Signs a member in, reaches the group's chat through "my groups", and presses the exit button on
 * the details screen, whose label depends on whether that member owns the group. In both cases the
 * test confirms the same destroyGroup dialog, then waits for the details and chat screens to
 * finish and for the groups list to empty. The backend is then asked what is left: the other
 * members, or a note that the group is gone.
 */
package com.zenbemex.sakura.ui.txIM

import android.view.View
import androidx.fragment.app.DialogFragment
import app.test.GroupSteps
import app.test.MineSteps
import app.test.TestBackend
import com.zenbemex.sakura.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Leaving a group (members) and dismissing it (its owner), from the group's settings. */
@RunWith(RobolectricTestRunner::class)
class LeaveGroupTest {

    /** Presses the exit button and confirms; the screens close and "my groups" comes back empty. */
    private fun exit(phone: String, label: String) {
        MineSteps.newMember(phone)
        val groups = GroupSteps.myGroups(MineSteps.mineTab())
        val chat = GroupSteps.openChat(groups)
        val details = GroupSteps.details(chat)
        val button = details.findViewById<android.widget.TextView>(R.id.tv_exit_group)
        // The label tells leaving from dismissing: a member sees one text and the owner sees
        // another.
        assertEquals(label, button.text.toString())
        button.performClick()
        TestBackend.waitFor { details.supportFragmentManager.findFragmentByTag("destroyGroup")?.view != null }
        val confirm = details.supportFragmentManager.findFragmentByTag("destroyGroup") as DialogFragment
        confirm.requireView().findViewById<View>(R.id.tv_ok).performClick()
        TestBackend.waitFor { details.isFinishing && chat.isFinishing }
        TestBackend.waitFor { groups.adapter?.itemCount == 0 }
    }

    @Test
    fun aMemberLeavesTheGroup() {
        val groupId = GroupSteps.newGroup("散步会", "13900000651", "13900000652", "13900000653")
        exit("13900000652", "删除会话并退出")
        assertEquals(listOf("13900000651", "13900000653"), GroupSteps.members(groupId, "13900000651").sorted())
    }

    @Test
    fun theOwnerDismissesTheGroup() {
        val groupId = GroupSteps.newGroup("茶话会", "13900000654", "13900000655")
        exit("13900000654", "解散群聊")
        val reply = GroupSteps.call("13900000655", { it.put("groupId", groupId) }) { app.api.ApiServiceHolder.service.selectGroupDetail(it) }
        // After the dismissal, a remaining member's detail request comes back with a note instead
        // of the group.
        assertEquals("群不存在或已解散", reply.rtNote)
    }
}
