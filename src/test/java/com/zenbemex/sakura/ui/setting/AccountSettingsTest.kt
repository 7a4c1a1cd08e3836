package com.zenbemex.sakura.ui.setting

import android.widget.TextView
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
        waitToast("原密码错误")
        type(root, R.id.edt_psw_1, "123456")
        click(root, R.id.rtv_submit)
        TestBackend.waitFor { screen.isFinishing }
        assertEquals("second123", TestBackend.server.store.memberByPhone("13900000014")!!.password)
    }

    @Test
    fun changingThePhoneBindsTheNewNumber() {
        val settings = openSettings("13900000015")
        assertEquals("139*****0015", small(settings, R.id.item_user_phone))
        click(settings.window.decorView, R.id.item_user_phone)
        val screen = next(settings, PhoneBindingActivity::class.java)
        val root = screen.window.decorView
        assertEquals("更换绑定手机", screen.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        type(root, R.id.edt_phone_b, "13900000115")
        click(root, R.id.rtv_get_code_b)
        TestBackend.waitFor { TestBackend.server.smsCode("13900000115") != null }
        type(root, R.id.edt_verification_code_b, TestBackend.server.smsCode("13900000115")!!)
        click(root, R.id.rtv_binding_phone)
        TestBackend.waitFor { screen.isFinishing }
        assertEquals("139*****0115", small(settings, R.id.item_user_phone))
        assertEquals("13900000115", TestBackend.server.store.memberByPhone("13900000115")?.phone)
    }

    @Test
    fun bindingQqAfterAFailedAuthorisation() {
        val settings = openSettings("13900000016")
        assertEquals("未绑定", tip(settings, R.id.item_binding_qq))
        click(settings.window.decorView, R.id.item_binding_qq)
        waitToast("授权失败，请检查你的客户端是否正确安装")
        assertEquals("未绑定", tip(settings, R.id.item_binding_qq))
        platformAuthorises(QQ.NAME, mapOf("unionid" to "qq-union-16", "nickname" to "QQ用户", "userID" to "qq-16"))
        waitToast("绑定成功")
        assertEquals("换绑", tip(settings, R.id.item_binding_qq))
        assertTrue("1:qq-union-16" in TestBackend.server.store.memberByPhone("13900000016")!!.thirdIds)
    }
}
