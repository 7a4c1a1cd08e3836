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
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The owner's group management: transfer the ownership, dismiss the group. */
@RunWith(RobolectricTestRunner::class)
class GroupManageTest {

    private fun manage(owner: String): Pair<GroupDetailAndSettingActivity, GroupManageActivity> {
        MineSteps.newMember(owner)
        val details = GroupSteps.details(GroupSteps.openChat(MineSteps.mineTab()))
        MineSteps.click(details.window.decorView, R.id.item_group_manage)
        return details to MineSteps.next(details, GroupManageActivity::class.java)
    }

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
        TestBackend.waitFor { rows.childCount == 1 }
        rows.getChildAt(0).findViewById<View>(R.id.rtv_operate).performClick()
        TestBackend.waitFor { lord.supportFragmentManager.findFragmentByTag("changeLord")?.view != null }
        (lord.supportFragmentManager.findFragmentByTag("changeLord") as DialogFragment).requireView().findViewById<View>(R.id.tv_ok).performClick()
        TestBackend.waitFor { lord.isFinishing && manage.isFinishing && details.isFinishing }
        assertEquals(0, identity(groupId, "13900000662"))
        assertEquals(2, identity(groupId, "13900000661"))
    }

    @Test
    fun theOwnerDismissesTheGroupFromManagement() {
        val groupId = GroupSteps.newGroup("解散群", "13900000663", "13900000664")
        val (details, manage) = manage("13900000663")
        MineSteps.click(manage.window.decorView, R.id.tv_exit_group)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_ok).performClick()
        TestBackend.waitFor { manage.isFinishing && details.isFinishing }
        assertEquals(-1, identity(groupId, "13900000664"))
    }
}
