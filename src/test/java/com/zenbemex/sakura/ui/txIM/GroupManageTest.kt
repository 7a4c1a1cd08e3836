/*
 * Signs in as a group's owner, goes from the group details to its management screen, and checks
 * ownership transfer, dismissal and admin changes. Each action's outcome is read back from the
 * backend through identity, which asks for the group detail as a given phone and returns its
 * groupIdentity. In the asserted values, 0 is the owner, 1 an admin and 2 a plain member. The
 * value -1 comes back when the reply carries no identity, as it does after a dismissal.
 */
package com.zenbemex.sakura.ui.txIM

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.test.GroupSteps
import app.test.MineSteps
import app.test.TestBackend
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.txIM.activity.GroupChangeLordActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupDetailAndSettingActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupManageActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupManagerSettingActivity
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The owner's group management: transfer the ownership, dismiss the group. */
@RunWith(RobolectricTestRunner::class)
class GroupManageTest {

    /**
     * Returns both screens so that tests can check an action closes the details screen as well as
     * the management one.
     */
    private fun manage(owner: String): Pair<GroupDetailAndSettingActivity, GroupManageActivity> {
        MineSteps.newMember(owner)
        val details = GroupSteps.details(GroupSteps.openChat(MineSteps.mineTab()))
        MineSteps.click(details.window.decorView, R.id.item_group_manage)
        return details to MineSteps.next(details, GroupManageActivity::class.java)
    }

    /**
     * Falls back to -1 when the reply has no groupIdentity, for example for a member of a group
     * that no longer exists.
     */
    private fun identity(groupId: String, phone: String): Int =
        GroupSteps.call(phone, { it.put("groupId", groupId) }) { app.api.ApiServiceHolder.service.selectGroupDetail(it) }
            .getOutPojo("groupIdentity", -1)

    @Test
    fun theOwnerTransfersTheGroup() {
        val groupId = GroupSteps.newGroup("转让群", "13900000661", "13900000662")
        val (details, manage) = manage("13900000661")
        MineSteps.click(manage.window.decorView, R.id.item_change_lord)
        val lord = MineSteps.next(manage, GroupChangeLordActivity::class.java)
        val rows = lord.findViewById<RecyclerView>(R.id.rcv)
        // In a two-member group the transfer list holds one row, the only other member.
        TestBackend.waitFor { rows.childCount == 1 }
        rows.getChildAt(0).findViewById<View>(R.id.rtv_operate).performClick()
        TestBackend.waitFor { lord.supportFragmentManager.findFragmentByTag("changeLord")?.view != null }
        (lord.supportFragmentManager.findFragmentByTag("changeLord") as DialogFragment).requireView().findViewById<View>(R.id.tv_ok).performClick()
        // A completed transfer closes the whole chain: the transfer screen, management and
        // details.
        TestBackend.waitFor { lord.isFinishing && manage.isFinishing && details.isFinishing }
        assertEquals(0, identity(groupId, "13900000662"))
        // The old owner drops to 2, the value a plain member has.
        assertEquals(2, identity(groupId, "13900000661"))
    }

    @Test
    fun theOwnerDismissesTheGroupFromManagement() {
        val groupId = GroupSteps.newGroup("解散群", "13900000663", "13900000664")
        val (details, manage) = manage("13900000663")
        MineSteps.click(manage.window.decorView, R.id.tv_exit_group)
        // The dismissal confirm is taken as the latest Dialog from ShadowDialog, not as a tagged
        // DialogFragment.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_ok).performClick()
        TestBackend.waitFor { manage.isFinishing && details.isFinishing }
        // After the dismissal the remaining member's lookup has no identity, so the -1 default
        // comes back.
        assertEquals(-1, identity(groupId, "13900000664"))
    }

    /** The management grid's tile showing [name]. */
    private fun tile(manage: GroupManageActivity, name: String): View? {
        val grid = manage.findViewById<RecyclerView>(R.id.rcv)
        // Only the grid's laid-out children are searched, so a tile that is not laid out gives
        // null.
        return (0 until grid.childCount).map { grid.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_name).text.toString() == name }
    }

    @Test
    fun theOwnerMakesAMemberAnAdminAndBack() {
        val groupId = GroupSteps.newGroup("管理群", "13900000671", "13900000672")
        val name = "学员0672"
        val (_, manage) = manage("13900000671")
        tile(manage, "添加")!!.performClick()
        val setting = MineSteps.next(manage, GroupManagerSettingActivity::class.java)
        val rows = setting.findViewById<RecyclerView>(R.id.rcv)
        // Two rows, one for each member of the two-member group; row() looks the row up again on
        // every call because the adapter may rebind views after a change.
        TestBackend.waitFor { rows.childCount == 2 }
        fun row() = (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_name).text.toString() == name }
        assertEquals("添加", row().findViewById<TextView>(R.id.tv_delete).text.toString())
        row().findViewById<View>(R.id.tv_manage_setting).performClick()
        TestBackend.waitFor { ShadowToast.getTextOfLatestToast() == "设置管理员成功!" }
        // The promoted member now reads 1.
        assertEquals(1, identity(groupId, "13900000672"))
        // The management grid lists the new admin.
        TestBackend.waitFor { tile(manage, name) != null }

        // After the promotion the same row's button switches to removal, and pressing it again
        // demotes the member back to 2.
        TestBackend.waitFor { row().findViewById<TextView>(R.id.tv_delete).text.toString() == "移除" }
        row().findViewById<View>(R.id.tv_manage_setting).performClick()
        TestBackend.waitFor { ShadowToast.getTextOfLatestToast() == "取消管理员成功!" }
        assertEquals(2, identity(groupId, "13900000672"))
    }
}

