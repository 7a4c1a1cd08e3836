/*
 * Opens a group's detail screen from its chat and edits the group through the setting rows,
 * reading the results back from each row's tip text. The owner test changes the name, the notice
 * and the owner's own group nickname in turn, waiting after each edit until the row shows the new
 * value. It also checks that the chat title and the full-notice screen follow the edits. The
 * member test only checks that a rename is refused with a toast.
 */
package com.zenbemex.sakura.ui.txIM

import android.widget.TextView
import app.test.GroupSteps
import app.test.MineSteps
import app.test.TestBackend
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.TextShowActivity
import com.zenbemex.sakura.view.customView.CustomSettingItemView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A group's details and settings, opened from its chat: view and edit name, notice, my nickname. */
@RunWith(RobolectricTestRunner::class)
class GroupInfoTest {

    /**
     * Reads the value a CustomSettingItemView shows beside its label, given the activity and the
     * row's id.
     */
    private fun tip(screen: android.app.Activity, id: Int) = screen.findViewById<CustomSettingItemView>(id).getTipsTV().text.toString()

    @Test
    fun ownerEditsTheGroupAndReadsTheWholeNotice() {
        GroupSteps.newGroup("读书会", "13900000641", "13900000642")
        MineSteps.newMember("13900000641")
        val chat = GroupSteps.openChat(MineSteps.mineTab())
        val details = GroupSteps.details(chat)
        assertEquals("读书会", tip(details, R.id.item_group_name))

        MineSteps.click(details.window.decorView, R.id.item_group_name)
        GroupSteps.edit("读书会2班")
        TestBackend.waitFor { tip(details, R.id.item_group_name) == "读书会2班" }
        assertEquals("读书会2班", chat.groupName) // the chat's title follows

        // Five numbered lines joined by newlines; both the detail screen and the screen opened
        // from rtv_announcement must show all of them unchanged.
        val notice = (1..5).joinToString("\n") { "$it. 本周五下午三点在图书馆集合" }
        MineSteps.click(details.window.decorView, R.id.ll_group_announcement)
        GroupSteps.edit(notice)
        TestBackend.waitFor { details.findViewById<TextView>(R.id.tv_group_announcement).text.toString() == notice }
        MineSteps.click(details.window.decorView, R.id.rtv_announcement)
        val whole = MineSteps.next(details, TextShowActivity::class.java)
        assertEquals(notice, whole.findViewById<TextView>(R.id.tv_content).text.toString())

        MineSteps.click(details.window.decorView, R.id.item_my_group_name)
        GroupSteps.edit("班长")
        TestBackend.waitFor { tip(details, R.id.item_my_group_name) == "班长" }
    }

    @Test
    fun aMemberMayNotRenameTheGroup() {
        GroupSteps.newGroup("晨读", "13900000643", "13900000644")
        MineSteps.newMember("13900000644")
        val details = GroupSteps.details(GroupSteps.openChat(MineSteps.mineTab()))
        MineSteps.click(details.window.decorView, R.id.item_group_name)
        // The second phone is only a member, so tapping the row gives the refusal toast and no
        // edit.
        assertEquals("您无权限修改群名称!", ShadowToast.getTextOfLatestToast())
    }
}
