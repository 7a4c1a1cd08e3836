package com.zenbemex.sakura.ui.user

import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import app.test.MineSteps
import app.test.TestBackend
import backend.text
import com.blankj.utilcode.util.c_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.user.activity.TeacherAuthenticationActivity
import com.zenbemex.sakura.ui.welcome.activity.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import user.callbacks.TeacherAuthRecordListener
import java.io.File

/** Applying to become an alliance teacher, from an ad that leads there (ad type "2"). */
@RunWith(RobolectricTestRunner::class)
class TeacherAuthenticationTest {

    /** The splash ad's detail button, with a teacher-recruiting ad first in the splash list for this test. */
    private fun fromSplashAd(): TeacherAuthenticationActivity {
        @Suppress("UNCHECKED_CAST")
        val ads = TestBackend.server.store.data["ads"] as MutableList<Any?>
        val ad = mapOf("place" to 1, "sort" to 0, "iden" to "", "type" to "2", "path" to "/adv/splash.png", "showTime" to 3)
        synchronized(TestBackend.server.store) { ads.add(0, ad) }
        try {
            MMKV.defaultMMKV().encode("agreeToTheAgreement", true)
            MMKV.defaultMMKV().encode("appVersionCodeCache", c_2.b())
            val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
            TestBackend.waitFor { welcome.findViewById<View>(R.id.fl_adv).visibility == View.VISIBLE }
            welcome.findViewById<View>(R.id.rtv_adv_detail).performClick()
            return MineSteps.next(welcome, TeacherAuthenticationActivity::class.java)
        } finally {
            synchronized(TestBackend.server.store) { ads.remove(ad) }
        }
    }

    private fun type(screen: TeacherAuthenticationActivity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    @Test
    fun anApplicationWithPhoneCodeAndVoiceSampleIsSubmitted() {
        MineSteps.newMember("13900000073")
        val screen = fromSplashAd()
        type(screen, R.id.edt_input_name, "山田老师")
        type(screen, R.id.edt_input_city, "上海")
        type(screen, R.id.edt_input_phone, "13900000073")
        screen.findViewById<View>(R.id.rtv_get_code).performClick()
        TestBackend.waitFor { !screen.findViewById<View>(R.id.rtv_get_code).isEnabled }
        type(screen, R.id.edt_input_code, TestBackend.server.smsCode("13900000073")!!)
        // The voice sample, as the record popup hands it over when a recording ends.
        val sample = File(screen.cacheDir, "sample.aac").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        TeacherAuthRecordListener(screen).onRecordFinished(0, sample.path, 5000)
        val submit = screen.findViewById<View>(R.id.rtv_submit)
        assertTrue(submit.isEnabled)
        submit.performClick()
        TestBackend.waitFor { screen.supportFragmentManager.findFragmentByTag("submitData") != null }
        (screen.supportFragmentManager.findFragmentByTag("submitData") as DialogFragment).requireView().findViewById<View>(R.id.tv_ok).performClick()
        TestBackend.waitFor { screen.supportFragmentManager.findFragmentByTag("submitSuccess") != null }
        val application = TestBackend.server.store.teacherApplications.last()
        assertEquals("山田老师", text(application["teacherName"]))
        assertTrue(TestBackend.server.store.uploads.containsKey(text(application["voicePath"]).trimStart('/')))
    }

    @Test
    fun aWrongCodeIsRefused() {
        MineSteps.newMember("13900000173")
        val screen = fromSplashAd()
        type(screen, R.id.edt_input_name, "李老师")
        type(screen, R.id.edt_input_city, "北京")
        type(screen, R.id.edt_input_phone, "13900000173")
        type(screen, R.id.edt_input_code, "0000")
        val sample = File(screen.cacheDir, "sample2.aac").apply { writeBytes(ByteArray(64)) }
        TeacherAuthRecordListener(screen).onRecordFinished(0, sample.path, 3000)
        screen.findViewById<View>(R.id.rtv_submit).performClick()
        TestBackend.waitFor { screen.supportFragmentManager.findFragmentByTag("submitData") != null }
        (screen.supportFragmentManager.findFragmentByTag("submitData") as DialogFragment).requireView().findViewById<View>(R.id.tv_ok).performClick()
        TestBackend.waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误或已过期" }
    }
}
