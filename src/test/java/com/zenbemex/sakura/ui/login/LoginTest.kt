/*
 * Drives login and account flows end to end against the test backend. openLogin opens the login
 * screen from the Mine tab and ticks the agreement box, and the tests type into and click views
 * through AccountSteps. Success is judged by the login activity finishing and the Mine tab showing
 * the member's nickname. SMS codes are read back from the server rather than known in advance.
 * Failure paths are checked by the toast the app shows. Sessions live in UserSessionStore, so a
 * test that logs out clears it before logging in again.
 */
package com.zenbemex.sakura.ui.login

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.login.UserSessionStore
import app.test.AccountSteps.click
import app.test.AccountSteps.idle
import app.test.AccountSteps.mineTab
import app.test.AccountSteps.openSettings
import app.test.MineSteps.next
import app.test.AccountSteps.platformAuthorises
import app.test.AccountSteps.type
import app.test.AccountSteps.waitToast
import app.test.TestBackend
import cn.sharesdk.wechat.friends.Wechat
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.index.fragment.MineFragment
import com.zenbemex.sakura.ui.login.activity.LoginActivity
import com.zenbemex.sakura.ui.login.activity.RegisterActivity
import com.zenbemex.sakura.ui.login.fragment.NumberLoginFragment
import com.zenbemex.sakura.ui.login.fragment.PhoneLoginFragment
import com.zenbemex.sakura.ui.setting.activity.RetrievePasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Logging in from the Mine tab: SMS code, password, one-tap and third-party. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * Set by openLogin and read by assertMineShows, so assertMineShows only works after openLogin;
     * a second openLogin replaces it with the newly opened tab.
     */
    private lateinit var mine: MineFragment

    private fun openLogin(): LoginActivity {
        val (index, page) = mineTab()
        mine = page
        click(mine.requireView(), R.id.iv_number_or_phone)
        return next(index, LoginActivity::class.java).also {
            idle(600)
            // The agreement box is ticked on every login screen this helper opens, after
            // idle(600), so no test has to tick it itself.
            it.findViewById<CheckBox>(R.id.cb_user_agreement)!!.isChecked = true
        }
    }

    /**
     * Returns the view of the first fragment of type T on this screen; T has no bound, hence the
     * cast to Fragment, and a missing fragment makes first() throw NoSuchElementException.
     */
    private inline fun <reified T> LoginActivity.page(): View =
        supportFragmentManager.fragments.filterIsInstance<T>().first().let { (it as androidx.fragment.app.Fragment).requireView() }

    private fun assertMineShows(nickName: String) {
        // The name is compared only after the user-info block turns visible, so a logged-out tab's
        // text is never what gets checked.
        TestBackend.waitFor { mine.requireView().findViewById<View>(R.id.ll_user_info)!!.visibility == View.VISIBLE }
        assertEquals(nickName, mine.requireView().findViewById<TextView>(R.id.tv_user_name)!!.text.toString())
    }

    @Test
    fun smsCodeLoginShowsTheMemberOnTheMineTab() {
        val login = openLogin()
        val page = login.page<PhoneLoginFragment>()
        type(page, R.id.edt_phone, "13800000001")
        click(page, R.id.rtv_get_code)
        // The countdown disables the button once the backend has sent the code.
        TestBackend.waitFor { !page.findViewById<View>(R.id.rtv_get_code)!!.isEnabled }
        // The code is whatever the backend recorded for this phone, so the test does not depend on
        // how codes are made.
        type(page, R.id.edt_verification_code, TestBackend.server.smsCode("13800000001")!!)
        click(page, R.id.rtv_login)
        TestBackend.waitFor { login.isFinishing }
        assertMineShows("小樱")
    }

    @Test
    fun passwordLoginRefusesAWrongPasswordThenLogsIn() {
        val login = openLogin()
        // Page 1 of the pager is the password login; page 0, checked in the carrier test, holds
        // the SMS code login.
        login.findViewById<ViewPager>(R.id.vp)!!.currentItem = 1
        val page = login.page<NumberLoginFragment>()
        type(page, R.id.edt_phone, "13800000002")
        type(page, R.id.edt_password, "654321")
        click(page, R.id.rtv_login)
        // A wrong password is refused with a toast and the screen stays open; the same page then
        // takes the right password.
        waitToast("账号或密码错误")
        assertFalse(login.isFinishing)
        type(page, R.id.edt_password, "123456")
        click(page, R.id.rtv_login)
        TestBackend.waitFor { login.isFinishing }
        assertMineShows("会员小林")
    }

    @Test
    fun withoutACarrierGatewayOneTapLoginIsHiddenAndTheCodeLoginStays() {
        val login = openLogin()
        // Without a carrier gateway the one-tap entry stays GONE, and the pager remains on the
        // code login page.
        assertEquals(View.GONE, login.findViewById<View>(R.id.tv_fast_login)!!.visibility)
        assertEquals(0, login.findViewById<ViewPager>(R.id.vp)!!.currentItem)
        assertFalse(login.isFinishing)
    }

    @Test
    fun aFailedWeChatAuthorisationSaysSoAndStaysLoggedOut() {
        val login = openLogin()
        click(login.window.decorView, R.id.iv_wechat)
        waitToast("授权失败，请检查你的客户端是否正确安装")
        // After the failed authorisation, the popup looked up by its tag is absent or hidden, and
        // no token was stored.
        assertTrue(login.supportFragmentManager.findFragmentByTag("LoginPopupWind")?.isVisible != true)
        assertTrue(UserSessionStore.getUserToken().isEmpty())
    }

    @Test
    fun aLoginGateAndAnExpiredLoginOpenTheLoginScreen() {
        val (index, page) = mineTab()
        // This entry needs a login: logged out, the click shows the toast and starts
        // LoginActivity.
        click(page.requireView(), R.id.ll_sakura_coin)
        waitToast("请先登录!")
        assertEquals(LoginActivity::class.java.name, shadowOf(index).nextStartedActivity.component!!.className)
        // The server has forgotten this login: the next request answers 0003.
        val settings = openSettings("13900000021")
        // Removing the current token makes the server refuse the next request, here the one made
        // by the cancel-account tap.
        TestBackend.server.store.tokens.remove(UserSessionStore.getUserToken())
        click(settings.window.decorView, R.id.item_cancel_account)
        waitToast("登录已过期，请重新登录!")
        assertEquals(LoginActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun registeringANewPhoneLogsItIn() {
        val login = openLogin()
        click(login.window.decorView, R.id.rtv_register)
        val register = next(login, RegisterActivity::class.java)
        val root = register.window.decorView
        type(root, R.id.edt_phone, "13800000001")
        click(root, R.id.rtv_get_code)
        // The first phone is already registered, so its code request is refused; the second phone
        // is new and gets a code.
        waitToast("该手机号已注册，请直接登录")
        type(root, R.id.edt_phone, "13900000011")
        click(root, R.id.rtv_get_code)
        TestBackend.waitFor { TestBackend.server.smsCode("13900000011") != null }
        type(root, R.id.edt_verification_code, TestBackend.server.smsCode("13900000011")!!)
        type(root, R.id.edt_set_new_pwd, "pass1234")
        register.findViewById<CheckBox>(R.id.cb_user_agreement)!!.isChecked = true
        click(root, R.id.rtv_submit)
        TestBackend.waitFor { register.isFinishing }
        // In these tests a new member's nickname ends with the phone's last four digits, so
        // 13900000011 shows 学员0011.
        assertMineShows("学员0011")
        // The password typed on the register screen is the one the server stored for this phone.
        assertEquals("pass1234", TestBackend.server.store.memberByPhone("13900000011")!!.password)
    }

    @Test
    fun aForgottenPasswordIsResetBySmsCode() {
        // Reuses the member if this phone is already in the store, otherwise adds it with an old
        // password to be reset.
        val member = TestBackend.server.store.run { memberByPhone("13900000013") ?: addMember("13900000013", "old123456") }
        val login = openLogin()
        click(login.window.decorView, R.id.tv_login_question)
        val reset = next(login, RetrievePasswordActivity::class.java)
        val root = reset.window.decorView
        type(root, R.id.edt_phone, "13900000013")
        click(root, R.id.rtv_get_code)
        TestBackend.waitFor { TestBackend.server.smsCode("13900000013") != null }
        type(root, R.id.edt_set_new_pwd, "new123456")
        // Picks a code that is sure to be wrong: "000000", unless that is the real code, then
        // "111111", so the first submit must fail.
        type(root, R.id.edt_verification_code, "000000".takeIf { it != TestBackend.server.smsCode("13900000013") } ?: "111111")
        click(root, R.id.rtv_submit)
        waitToast("验证码错误或已过期")
        type(root, R.id.edt_verification_code, TestBackend.server.smsCode("13900000013")!!)
        click(root, R.id.rtv_submit)
        waitToast("恭喜,已成功设置新的密码!")
        assertTrue(reset.isFinishing)
        // The server's member record now holds the password typed on the reset screen.
        assertEquals("new123456", member.password)
    }

    /** WeChat authorises this user on the open login screen. */
    private fun weChatAuthorises(login: LoginActivity) {
        click(login.window.decorView, R.id.iv_wechat)
        idle(100)
        // Delivers the platform's authorisation result with these user fields, after the WeChat
        // button was clicked and idle(100) run.
        platformAuthorises(Wechat.NAME, mapOf("unionid" to "wx-union-7", "nickname" to "微信用户", "userID" to "wx-open-7"))
    }

    @Test
    fun aNewWeChatUserBindsAPhoneThenLogsInWithWeChatAlone() {
        val login = openLogin()
        weChatAuthorises(login)
        // An unknown WeChat user is sent on to another screen instead of being logged in, so the
        // test waits for something to be started.
        TestBackend.waitFor { shadowOf(login).peekNextStartedActivity() != null }
        val register = next(login, RegisterActivity::class.java)
        assertEquals("绑定手机号", register.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        val root = register.window.decorView
        type(root, R.id.edt_phone, "13900000012")
        click(root, R.id.rtv_get_code)
        TestBackend.waitFor { TestBackend.server.smsCode("13900000012") != null }
        type(root, R.id.edt_verification_code, TestBackend.server.smsCode("13900000012")!!)
        type(root, R.id.edt_set_new_pwd, "abc12345")
        register.findViewById<CheckBox>(R.id.cb_user_agreement)!!.isChecked = true
        click(root, R.id.rtv_submit)
        TestBackend.waitFor { register.isFinishing }
        assertMineShows("学员0012")
        // getValue defaults to 1 here, so reading 0 shows that a bindWx value of 0 was stored, not
        // that the key is missing.
        assertEquals(0, UserSessionStore.getValue("bindWx", 1))
        // Logged out, the same WeChat user now logs straight in.
        UserSessionStore.clearSession()
        val again = openLogin()
        weChatAuthorises(again)
        // With this unionid now bound to a phone, authorising alone finishes the login screen.
        TestBackend.waitFor { again.isFinishing }
        assertMineShows("学员0012")
    }
}
