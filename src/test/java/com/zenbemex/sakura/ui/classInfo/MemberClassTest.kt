/*
 * Tests the member's class page, opened from the Mine tab. In the first test a seed student
 * already has a class and sees its name and number. In the second, a new member with no class
 * enters a class number, confirms the class shown in a popup, claims a student identity from a
 * list, and then sees the class. MineSteps opens the tab, taps views by id and builds the screen a
 * tap started. TestBackend.waitFor lets the server's replies land before each check.
 */
package com.zenbemex.sakura.ui.classInfo

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.test.MineSteps
import app.test.TestBackend
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.classInfo.activity.ClaimStudentIdentityActivity
import com.zenbemex.sakura.ui.classInfo.activity.MemberClassMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The member's class: view it, join one by its number and claim a student identity. */
@RunWith(RobolectricTestRunner::class)
class MemberClassTest {

    /**
     * Each call opens a fresh Mine tab, taps the class entry in the mine fragment and builds the
     * screen that tap started. The login has to come first, so that the tab acts for that member.
     */
    private fun classPage(): MemberClassMainActivity {
        val index = MineSteps.mineTab()
        MineSteps.click(MineSteps.mine(index)!!.requireView(), R.id.itv_my_class)
        return MineSteps.next(index, MemberClassMainActivity::class.java)
    }

    private fun shown(screen: MemberClassMainActivity) = screen.findViewById<TextView>(R.id.tv_class_name)?.text?.toString()

    @Test
    fun studentSeesTheirClass() {
        TestBackend.login("13800000002")
        val screen = classPage()
        // The class name comes from the server's reply, so the test waits for it instead of
        // reading it right after the screen is created.
        TestBackend.waitFor { shown(screen) == "2024级高一日语1班" }
        assertEquals("20240901", screen.findViewById<TextView>(R.id.rtv_class_id).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_parent).visibility)
    }

    @Test
    fun joiningByClassNumberAndClaimingAStudentShowsTheClass() {
        // A new member has no class, so the page shows its join form (ll_no_class) instead of the
        // class details.
        MineSteps.newMember("13900000571")
        val screen = classPage()
        TestBackend.waitFor { screen.findViewById<View>(R.id.ll_no_class).visibility == View.VISIBLE }
        screen.findViewById<EditText>(R.id.edt_input_id).setText("20240901")
        MineSteps.click(screen.window.decorView, R.id.rtv_add)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The class preview is a popup window, not a dialog, so it is found through the
        // application's shadow.
        TestBackend.waitFor { app.latestPopupWindow?.isShowing == true }
        val popup = app.latestPopupWindow.contentView
        assertEquals("2024级高一日语1班", popup.findViewById<TextView>(R.id.tv_class_name).text.toString())
        MineSteps.click(popup, R.id.btn_confirm)
        val claim = MineSteps.next(screen, ClaimStudentIdentityActivity::class.java)
        val list = claim.findViewById<RecyclerView>(R.id.rcv)
        // Rows are bound only after the student list comes back, hence the wait on childCount
        // before reading names.
        TestBackend.waitFor { list.childCount > 0 }
        // Claimed identities (the seed member's 张三) are not offered; each shows its sex.
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_student_name).text.toString() }.joinToString()
        assertTrue(names, "张三" !in names && "李四(女)" in names && "王五(男)" in names)
        // Tapping a row opens a confirm dialog; its OK sends the claim, and the claim screen
        // finishes when the claim succeeds.
        list.getChildAt(0).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        TestBackend.waitFor { claim.isFinishing }
        // Once the claim screen closes, the class page shows the class and hides the join form, as
        // the next assertion checks.
        TestBackend.waitFor { shown(screen) == "2024级高一日语1班" }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_no_class).visibility)
    }
}
