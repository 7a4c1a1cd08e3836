/*
 * Tests the account rows of the Settings screen. Each row is opened through
 * AccountSteps.openSettings for a distinct phone number and checked both on screen and in the
 * TestBackend's member store. Taps go through click and type, screens started by a tap are picked
 * up with next, and waitFor and waitToast poll for work the backend finishes asynchronously. The
 * account-deletion test keeps one order: confirm the dialog, verify by SMS, confirm again, then
 * reopen the row to see and withdraw the pending request.
 */
package com.zenbemex.sakura.ui.setting

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.login.UserSessionStore
import app.test.AccountSteps
import app.test.AccountSteps.idle
import app.test.AccountSteps.click
import app.test.MineSteps.next
import app.test.AccountSteps.openSettings
import app.test.AccountSteps.platformAuthorises
import app.test.AccountSteps.small
import app.test.AccountSteps.tip
import app.test.AccountSteps.type
import app.test.AccountSteps.waitToast
import app.test.TestBackend
import cn.sharesdk.tencent.qq.QQ
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.setting.activity.PasswordSettingActivity
import com.zenbemex.sakura.ui.setting.activity.PhoneBindingActivity
import com.zenbemex.sakura.ui.user.activity.LogoutAccountActivity
import com.zenbemex.sakura.ui.user.fragment.LogoutPhoneVerifyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The account rows of Settings: password, phone, bound platforms, logout, deleting the account. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest {

    @Test
    fun changingThePasswordChecksTheOldOne() {
        val settings = openSettings("13900000014")
        assertEquals("修改", tip(settings, R.id.item_user_password))
        click(settings.window.decorView, R.id.item_user_password)
        val screen = next(settings, PasswordSettingActivity::class.java)
        val root = screen.window.decorView
        assertEquals("修改登录密码", screen.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        type(root, R.id.edt_psw_1, "wrong123")
        type(root, R.id.edt_psw_2, "second123")
        click(root, R.id.rtv_submit)
        // A wrong old password is refused with this toast. Only the old-password field is retyped
        // below; the new one is kept.
        waitToast("原密码错误")
        type(root, R.id.edt_psw_1, "123456")
        click(root, R.id.rtv_submit)
        TestBackend.waitFor { screen.isFinishing }
        // Read from the store by phone: the new password is saved server-side.
        assertEquals("second123", TestBackend.server.store.memberByPhone("13900000014")!!.password)
    }

    @Test
    fun changingThePhoneBindsTheNewNumber() {
        val settings = openSettings("13900000015")
        // The number is masked to its first 3 and last 4 digits, so 13900000015 becomes
        // 139*****0015.
        assertEquals("139*****0015", small(settings, R.id.item_user_phone))
        click(settings.window.decorView, R.id.item_user_phone)
        val screen = next(settings, PhoneBindingActivity::class.java)
        val root = screen.window.decorView
        assertEquals("更换绑定手机", screen.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        type(root, R.id.edt_phone_b, "13900000115")
        click(root, R.id.rtv_get_code_b)
        // The code exists only once the server has handled the request, so it is polled for before
        // being typed.
        TestBackend.waitFor { TestBackend.server.smsCode("13900000115") != null }
        type(root, R.id.edt_verification_code_b, TestBackend.server.smsCode("13900000115")!!)
        click(root, R.id.rtv_binding_phone)
        TestBackend.waitFor { screen.isFinishing }
        // The Settings row, still open underneath, shows the new number masked the same way.
        assertEquals("139*****0115", small(settings, R.id.item_user_phone))
        assertEquals("13900000115", TestBackend.server.store.memberByPhone("13900000115")?.phone)
    }

    @Test
    fun bindingQqAfterAFailedAuthorisation() {
        val settings = openSettings("13900000016")
        assertEquals("未绑定", tip(settings, R.id.item_binding_qq))
        click(settings.window.decorView, R.id.item_binding_qq)
        // No platform has authorised yet, so the first tap fails with this toast and the row stays
        // unbound.
        waitToast("授权失败，请检查你的客户端是否正确安装")
        assertEquals("未绑定", tip(settings, R.id.item_binding_qq))
        // Once QQ authorises with these fields, the binding goes through, and the store's thirdIds
        // then holds the union id under the 1: prefix.
        platformAuthorises(QQ.NAME, mapOf("unionid" to "qq-union-16", "nickname" to "QQ用户", "userID" to "qq-16"))
        waitToast("绑定成功")
        assertEquals("换绑", tip(settings, R.id.item_binding_qq))
        assertTrue("1:qq-union-16" in TestBackend.server.store.memberByPhone("13900000016")!!.thirdIds)
    }

    @Test
    fun loggingOutShowsTheLoggedOutMineTab() {
        val settings = openSettings("13900000019")
        val mine = AccountSteps.mineTab().second
        click(settings.window.decorView, R.id.rtv_login)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok)!!.performClick()
        waitToast("已退出!")
        assertTrue(settings.isFinishing)
        // Logging out leaves an empty user token in the session store.
        assertEquals("", UserSessionStore.getUserToken())
        assertEquals(View.VISIBLE, mine.requireView().findViewById<View>(R.id.ll_login)!!.visibility)
    }

    /** Taps the right-hand button of the confirm dialog under [tag]. */
    private fun confirm(activity: FragmentActivity, tag: String) {
        // Waits until the dialog fragment has a view, since it is shown asynchronously. It then
        // presses OK and idles so the posted work runs.
        TestBackend.waitFor { activity.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView().findViewById<View>(R.id.tv_ok)!!.performClick()
        idle()
    }

    @Test
    fun deletingTheAccountBySmsThenWithdrawingIt() {
        val settings = openSettings("13900000020")
        val member = TestBackend.server.store.memberByPhone("13900000020")!!
        click(settings.window.decorView, R.id.item_cancel_account)
        confirm(settings, "cancelCount")
        // The first confirmation closes its dialog before the deletion screen is picked up.
        assertNull(settings.supportFragmentManager.findFragmentByTag("cancelCount"))
        val delete = next(settings, LogoutAccountActivity::class.java)
        // The SMS step is the first LogoutPhoneVerifyFragment among the screen's fragments.
        val page = delete.supportFragmentManager.fragments.filterIsInstance<LogoutPhoneVerifyFragment>().first().requireView()
        click(page, R.id.rtv_get_code_b)
        TestBackend.waitFor { TestBackend.server.smsCode("13900000020") != null }
        type(page, R.id.edt_verification_code_b, TestBackend.server.smsCode("13900000020")!!)
        click(page, R.id.rtv_cancel_account)
        confirm(delete, "phoneVerify")
        waitToast("注销申请提交成功！")
        assertTrue(delete.isFinishing)
        // One confirmed request leaves one cancel record; withdrawing it below brings the count
        // back to 0.
        assertEquals(1, member.records("cancel").size)
        // The pending request is shown instead, and can be withdrawn.
        click(settings.window.decorView, R.id.item_cancel_account)
        // The second tap starts its screen only after an asynchronous step, so the start is polled
        // for before next picks it up.
        TestBackend.waitFor { shadowOf(settings).peekNextStartedActivity() != null }
        val pending = next(settings, LogoutAccountActivity::class.java)
        assertTrue(pending.findViewById<TextView>(R.id.tv_text)!!.text.contains("提交注销帐号申请，目前正在审核中"))
        click(pending.window.decorView, R.id.rtv_recall_logout)
        confirm(pending, "pwdVerify")
        waitToast("注销用户申请已成功撤回!")
        assertEquals(0, member.records("cancel").size)
    }
}
