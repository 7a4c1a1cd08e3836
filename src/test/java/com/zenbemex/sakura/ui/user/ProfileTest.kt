/*
 * Drives the member profile screen through the app's own views under Robolectric. Each test
 * registers a new member with MineSteps, opens the Mine tab, taps the user-info row and takes the
 * profile activity that starts. Edits go through dialogs and popups. Each result is checked in up
 * to three places: the profile rows, the Mine fragment kept in `mine`, and the member record in
 * TestBackend's store. Avatars are set two ways: a photo is fed back as an activity result, or an
 * avatar is picked from the popup's list, which only a paying member may use.
 */
package com.zenbemex.sakura.ui.user

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.login.UserSessionStore
import app.test.AccountSteps.click
import app.test.AccountSteps.idle
import app.test.AccountSteps.mineTab
import app.test.MineSteps.next
import app.test.AccountSteps.small
import app.test.AccountSteps.waitToast
import app.test.MineSteps
import app.test.TestBackend
import com.lzy.imagepicker.bean.ImageItem
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.index.fragment.MineFragment
import com.zenbemex.sakura.ui.pay.activity.VipMemberCenterActivity2
import com.zenbemex.sakura.ui.user.activity.UserInformationCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The member's profile, opened from the Mine tab: nickname, sex, signature and avatar. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * Set by openProfile and read afterwards to check that an edit also reaches the Mine tab, so a
     * test must call openProfile before using it.
     */
    private lateinit var mine: MineFragment

    /**
     * Each test passes a phone number of its own, and later looks up the same member in the
     * backend store by that number.
     */
    private fun openProfile(phone: String): UserInformationCenterActivity {
        MineSteps.newMember(phone)
        val (index, page) = mineTab()
        mine = page
        click(mine.requireView(), R.id.ll_user_info)
        return next(index, UserInformationCenterActivity::class.java)
    }

    /**
     * The sex and avatar rows open popup windows rather than dialogs, so they are reached through
     * the application's most recent popup.
     */
    private fun latestPopupView(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /** Types [text] into the edit dialog the row opens and sends it. */
    private fun editInDialog(profile: UserInformationCenterActivity, row: Int, text: String) {
        click(profile.window.decorView, row)
        // Takes the most recent dialog, so it must run straight after the row's click, before
        // anything else opens a dialog.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edt_input)!!.setText(text)
        dialog.findViewById<View>(R.id.tv_submit)!!.performClick()
    }

    @Test
    fun editingNicknameSexAndSignatureIsStoredAndShown() {
        val profile = openProfile("13900000017")
        val member = TestBackend.server.store.memberByPhone("13900000017")!!
        editInDialog(profile, R.id.item_user_nickName, "樱花学员")
        waitToast("昵称设置成功!")
        assertEquals("樱花学员", small(profile, R.id.item_user_nickName))
        // The row keeps its label in the main title while the value goes to its small text.
        assertEquals("昵称", profile.findViewById<View>(R.id.item_user_nickName)!!.findViewById<TextView>(R.id.tv_main_title)!!.text.toString())
        assertEquals("樱花学员", mine.requireView().findViewById<TextView>(R.id.tv_user_name)!!.text.toString())
        click(profile.window.decorView, R.id.item_user_sex)
        // Tapping tv_cancel in the sex popup is what sets the value here: the row then shows 男 and
        // the store holds 1.
        latestPopupView().findViewById<View>(R.id.tv_cancel)!!.performClick()
        waitToast("性别设置成功!")
        assertEquals("男", small(profile, R.id.item_user_sex))
        editInDialog(profile, R.id.item_user_signature, "每天一课")
        waitToast("签名设置成功!")
        assertEquals("每天一课", mine.requireView().findViewById<TextView>(R.id.rtv_signature)!!.text.toString())
        // Compares all three stored fields in one list, so a failure shows every value at once;
        // sex is stored as the integer 1.
        assertEquals(listOf("樱花学员", 1, "每天一课"), listOf(member.nickName, member.sex, member.signature))
    }

    @Test
    fun anUploadedPhotoBecomesTheAvatar() {
        val profile = openProfile("13900000018")
        click(profile.window.decorView, R.id.ll_change_head_pic)
        // The tvTitle entry of the avatar popup starts the image picker for a result, and the
        // picker's started intent is taken next.
        latestPopupView().findViewById<View>(R.id.tvTitle)!!.performClick()
        val picker = shadowOf(profile).nextStartedActivityForResult
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "me.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Builds the result the picker returns: a list under "extra_result_items" holding one
        // ImageItem whose b field is the photo's path.
        val result = Intent().putExtra("extra_result_items", arrayListOf(ImageItem().apply { b = photo.path }))
        // Hands the result back to the profile with request code 1004 and the picker's own intent.
        shadowOf(profile).receiveResult(picker.intent, 1004, result)
        waitToast("头像设置成功!")
        val stored = TestBackend.server.store.memberByPhone("13900000018")!!.headPortrait
        // The stored path keeps the file name, and the message argument prints the actual path if
        // the check fails.
        assertTrue(stored, stored.endsWith("/me.jpg"))
        assertEquals(stored, UserSessionStore.getValue("headPortrait", ""))
        // Uploads are keyed by the path without its leading slash, and the stored bytes must be
        // the three written above.
        assertTrue(TestBackend.server.store.uploads[stored.trimStart('/')]!!.contentEquals(byteArrayOf(1, 2, 3)))
    }

    /** Opens the avatar popup and taps the [index]th member avatar once the list is in. */
    private fun pickMemberAvatar(profile: UserInformationCenterActivity, index: Int) {
        click(profile.window.decorView, R.id.ll_change_head_pic)
        val list = latestPopupView().findViewById<RecyclerView>(R.id.rcv)!!
        // Waits until the adapter holds more items than index, so the child looked up below can
        // exist.
        TestBackend.waitFor { (list.adapter?.itemCount ?: 0) > index }
        // Rows get child views only after measure and layout, and the 1000 by 1000 box leaves room
        // for the first rows.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        idle(1000)
        app.login.SizeHolder.lastClickTime = 0 // the list's 800 ms tap guard reads the wall clock; a user's taps come slower
        list.getChildAt(index).performClick()
    }

    @Test
    fun memberAvatarsAreForMembersOnly() {
        // A new member does not pay, so tapping the first avatar brings up the membership offer
        // instead of setting the avatar.
        pickMemberAvatar(openProfile("13900000019"), 0)
        val offer = ShadowDialog.getLatestDialog()
        assertEquals("开通会员即可解锁全部头像，更多特权请前往会员中心查看。", offer.findViewById<TextView>(R.id.tv_content)!!.text.toString())
        offer.findViewById<View>(R.id.tv_ok)!!.performClick()
        // Confirming the offer starts VipMemberCenterActivity2.
        assertEquals(VipMemberCenterActivity2::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        // A paying member (seed account 13800000002) may use one.
        pickMemberAvatar(openProfile("13800000002"), 1)
        // The paying member also gets a dialog, and confirming it sets the second avatar, whose
        // stored path is checked below.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok)!!.performClick()
        waitToast("头像设置成功!")
        assertEquals("/Images/portrait/vip2.png", TestBackend.server.store.memberByPhone("13800000002")!!.headPortrait)
    }
}
