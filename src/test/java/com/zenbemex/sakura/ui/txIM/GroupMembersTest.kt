/*
 * Builds groups from generated phone numbers, signs in as one member and works the detail screen's
 * member grid, the full member list, the add and remove screens, and a member's profile. The
 * helpers keep the lookups in one place: details signs in and opens the detail screen, tile finds
 * a grid cell by its label, confirm waits for a tagged dialog fragment to get a view before
 * pressing its OK button, and tap clears the shared last-click time so a tap is not dropped.
 * Results are checked both on screen and against the backend or the IM, so each change is awaited
 * before it is read.
 */
package com.zenbemex.sakura.ui.txIM

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.test.GroupSteps
import app.test.MineSteps
import app.test.TestBackend
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.txIM.activity.GroupDetailAndSettingActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupMemberInfoDetailActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupMembersBatchAddActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupMembersDetailActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupMembersRemoveListActivity
import com.zenbemex.sakura.view.customView.CustomSettingItemView
import com.zenbemex.sakura.view.customView.TitleBackView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A group's members: all of them, adding members, removing one, a member's profile. */
@RunWith(RobolectricTestRunner::class)
class GroupMembersTest {

    /**
     * Pads n to six digits after "13730", so phone(5) is "13730000005"; each test uses its own
     * numbers so accounts do not clash.
     */
    private fun phone(n: Int) = "13730%06d".format(n)

    private fun details(phone: String): GroupDetailAndSettingActivity {
        MineSteps.newMember(phone)
        return GroupSteps.details(GroupSteps.openChat(MineSteps.mineTab()))
    }

    /**
     * The nickname the tests expect for a phone: phone(25) gives "学员0025".
     */
    private fun name(phone: String) = "学员" + phone.takeLast(4)

    /** The grid's tile named [name] (members by nickname, "添加" and "移除"). */
    private fun tile(grid: RecyclerView, name: String): View =
        (0 until grid.childCount).map { grid.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_name).text.toString() == name }

    /**
     * The fragment is added asynchronously, so its button is pressed only once its view exists;
     * the cast fails if the tag names a fragment that is not a DialogFragment.
     */
    private fun confirm(screen: FragmentActivity, tag: String) {
        TestBackend.waitFor { screen.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        (screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView().findViewById<View>(R.id.tv_ok).performClick()
    }

    @Test
    fun allMembersOfALargeGroup() {
        // phone(1) owns the group and these 19 join it, 20 members in all, which the title must
        // count.
        val phones = (2..20).map { phone(it) }
        GroupSteps.newGroup("大群", phone(1), *phones.toTypedArray())
        val details = details(phone(5))
        val all = details.findViewById<View>(R.id.rtv_all_members)
        // The all-members link must be visible for a group this size before it is used.
        assertEquals(View.VISIBLE, all.visibility)
        all.performClick()
        val members = MineSteps.next(details, GroupMembersDetailActivity::class.java)
        TestBackend.waitFor { members.memberAdapter?.itemCount == 20 }
        assertEquals("群成员（20）", members.findViewById<TitleBackView>(R.id.title_view).findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun theOwnerAddsAMember() {
        val groupId = GroupSteps.newGroup("加人群", phone(21), phone(22))
        val newcomer = GroupSteps.member(phone(23))
        // A name no other test's account has, so the search finds one row.
        synchronized(TestBackend.server.store) { TestBackend.server.store.members[newcomer]!!.nickName = "新来的F23" }
        val details = details(phone(21))
        tile(details.findViewById(R.id.rcv_members), "添加").performClick()
        val add = MineSteps.next(details, GroupMembersBatchAddActivity::class.java)
        TestBackend.waitFor { (add.memberAdapter?.itemCount ?: 0) > 0 }
        val search = add.findViewById<EditText>(R.id.edt_input)
        search.setText("新来的F23")
        // Cleared for the same reason tap clears it, so the search action is not ignored as a
        // repeat click.
        app.login.SizeHolder.lastClickTime = 0
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val rows = add.findViewById<RecyclerView>(R.id.rcv)
        TestBackend.waitFor { rows.childCount == 1 }
        rows.getChildAt(0).performClick()
        // The tap has taken effect once the row's containerSelected view reports itself selected.
        TestBackend.waitFor { rows.getChildAt(0).findViewById<View>(R.id.containerSelected).isSelected }
        MineSteps.click(add.window.decorView, R.id.rl_btn)
        confirm(add, "submitTips")
        TestBackend.waitFor { add.isFinishing }
        // The members are read as the owner and sorted, so the backend's order does not matter to
        // the check.
        assertEquals(listOf(phone(21), phone(22), phone(23)), GroupSteps.members(groupId, phone(21)).sorted())
    }

    @Test
    fun theOwnerRemovesAMember() {
        val groupId = GroupSteps.newGroup("踢人群", phone(24), phone(25), phone(26))
        val details = details(phone(24))
        tile(details.findViewById(R.id.rcv_members), "移除").performClick()
        val remove = MineSteps.next(details, GroupMembersRemoveListActivity::class.java)
        val rows = remove.findViewById<RecyclerView>(R.id.rcv)
        // Two rows: the members other than the owner.
        TestBackend.waitFor { rows.childCount == 2 }
        val row = (0 until 2).map { rows.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvName).text.toString() == name(phone(25)) }
        row.findViewById<View>(R.id.rtv_operate).performClick()
        confirm(remove, "removeMember")
        // Waits on the backend first and on the list afterwards, because the list refreshes after
        // the removal.
        TestBackend.waitFor { GroupSteps.members(groupId, phone(24)).size == 2 }
        assertTrue(phone(25) !in GroupSteps.members(groupId, phone(24)))
        TestBackend.waitFor { rows.childCount == 1 }
        // A search no longer finds the removed member, and cancelling it brings back the rest.
        app.login.SizeHolder.lastClickTime = 0
        remove.findViewById<EditText>(R.id.edt_input).setText(name(phone(25)))
        remove.findViewById<EditText>(R.id.edt_input).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Searching for the removed name gives no rows, and cancelling the search restores the
        // list with only phone(26).
        TestBackend.waitFor { rows.childCount == 0 }
        remove.findViewById<View>(R.id.tv_cancel_search).performClick()
        TestBackend.waitFor { rows.childCount == 1 }
        assertEquals(name(phone(26)), rows.getChildAt(0).findViewById<TextView>(R.id.tvName).text.toString())
    }

    /**
     * Signs in as the owner, opens the member's tile from the details grid, and waits until the
     * profile shows that member's nickname, so its data has loaded before any tap.
     */
    private fun profile(owner: String, member: String): GroupMemberInfoDetailActivity {
        val details = details(owner)
        tile(details.findViewById(R.id.rcv_members), name(member)).performClick()
        val profile = MineSteps.next(details, GroupMemberInfoDetailActivity::class.java)
        TestBackend.waitFor { profile.findViewById<TextView>(R.id.rtv_user_name).text.toString() == name(member) }
        return profile
    }

    private fun item(profile: GroupMemberInfoDetailActivity, id: Int) = profile.findViewById<CustomSettingItemView>(id)

    /** A fresh tap (the profile drops taps within 800 ms of the last one). */
    private fun tap(view: View) {
        app.login.SizeHolder.lastClickTime = 0
        view.performClick()
    }

    /**
     * Starts at -1 so the wait below passes only after the callback has run; a member missing from
     * the list gives 0, and onError leaves -1, so the wait is not met.
     */
    private fun imMuteUntil(groupId: String, member: String): Long {
        var until = -1L
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, 0, object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
            override fun onSuccess(t: V2TIMGroupMemberInfoResult) {
                until = t.memberInfoList.firstOrNull { it.userID == "u" + GroupSteps.member(member) }?.muteUntil ?: 0
            }
            override fun onError(code: Int, desc: String?) {}
        })
        TestBackend.waitFor { until >= 0 }
        return until
    }

    @Test
    fun theOwnerRenamesMutesAndUnmutesAMember() {
        val groupId = GroupSteps.newGroup("资料群", phone(27), phone(28))
        val profile = profile(phone(27), phone(28))
        tap(item(profile, R.id.item_member_group_name))
        TestBackend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.edt_input) != null }
        GroupSteps.edit("小二")
        TestBackend.waitFor { item(profile, R.id.item_member_group_name).getTipsTV().text.toString() == "小二" }
        // Reads the member list from the backend as the owner and picks the renamed member's row
        // by IM id, which is "u" followed by the member id.
        val row = GroupSteps.call(phone(27), { it.put("groupId", groupId) }) { app.api.ApiServiceHolder.service.selectGroupMembers(it) }
            .outListSafe.first { it["imId"] == "u" + GroupSteps.member(phone(28)) }
        assertEquals("小二", row["nickName"])

        tap(item(profile, R.id.item_forbidden_words))
        val dialog = ShadowDialog.getLatestDialog()
        // Entered in the dialog as the mute length; afterwards the test only checks that the IM's
        // muteUntil is above zero.
        dialog.findViewById<EditText>(R.id.etTopic).setText("10")
        dialog.findViewById<View>(R.id.tv_ok).performClick()
        TestBackend.waitFor { item(profile, R.id.item_forbidden_words).getTipsTV().text.toString() == "禁言中" }
        assertTrue(imMuteUntil(groupId, phone(28)) > 0)

        tap(item(profile, R.id.item_forbidden_words))
        // Tapping the mute row while the member is muted asks for confirmation under the tag
        // gagMemberTips instead of asking for a length.
        confirm(profile, "gagMemberTips")
        TestBackend.waitFor { ShadowToast.getTextOfLatestToast() == "解除禁言成功!" }
        // Unmuting sets the IM's muteUntil back to 0.
        assertEquals(0L, imMuteUntil(groupId, phone(28)))
    }

    @Test
    fun aMemberMayNotMuteAnother() {
        GroupSteps.newGroup("无权群", phone(29), phone(30), phone(31))
        // Signed in as phone(30), a plain member, the profile of phone(31) must refuse muting with
        // a toast.
        val profile = profile(phone(30), phone(31))
        tap(item(profile, R.id.item_forbidden_words))
        assertEquals("您没有权限操作禁言!", ShadowToast.getTextOfLatestToast())
    }
}
