/*
 * Reaches the teacher application screen the way a user would, from the splash ad. The test puts
 * an ad of type "2" at the head of the store's ads list, writes two MMKV values and starts
 * WelcomeActivity. It waits for the ad, taps its detail button and takes the activity that starts,
 * then removes the ad again. Each test fills the form, records a voice sample through the popup
 * and submits through the "submitData" dialog fragment. It then checks either the stored
 * application and its upload or the refusal toast.
 */
package com.zenbemex.sakura.ui.user

import android.Manifest
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.login.popup.VoiceRecordPopup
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Applying to become an alliance teacher, from an ad that leads there (ad type "2"). */
@RunWith(RobolectricTestRunner::class)
class TeacherAuthenticationTest {

    /** The splash ad's detail button, with a teacher-recruiting ad first in the splash list for this test. */
    private fun fromSplashAd(): TeacherAuthenticationActivity {
        // The store's "ads" entry is a mutable list of maps, so the test can insert into it and
        // remove from it.
        @Suppress("UNCHECKED_CAST")
        val ads = TestBackend.server.store.data["ads"] as MutableList<Any?>
        // Sort 0 and insertion at index 0 put this ad first, and type "2" is the kind that leads
        // to the teacher application.
        val ad = mapOf("place" to 1, "sort" to 0, "iden" to "", "type" to "2", "path" to "/adv/splash.png", "showTime" to 3)
        synchronized(TestBackend.server.store) { ads.add(0, ad) }
        try {
            // Both values are written before WelcomeActivity is built, so they are already there
            // when it sets up.
            MMKV.defaultMMKV().encode("agreeToTheAgreement", true)
            MMKV.defaultMMKV().encode("appVersionCodeCache", c_2.b())
            val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
            // The ad frame turns visible once the ad is shown, and only then is the detail button
            // tapped.
            TestBackend.waitFor { welcome.findViewById<View>(R.id.fl_adv).visibility == View.VISIBLE }
            welcome.findViewById<View>(R.id.rtv_adv_detail).performClick()
            return MineSteps.next(welcome, TeacherAuthenticationActivity::class.java)
        } finally {
            // Removes the ad even if the steps above fail, so later tests get the ads list back as
            // it was.
            synchronized(TestBackend.server.store) { ads.remove(ad) }
        }
    }

    private fun type(screen: TeacherAuthenticationActivity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    /** Adds a voice sample: holds the record popup's button until the popup has counted one second (of wall-clock time). */
    private fun record(screen: TeacherAuthenticationActivity) {
        // Granting the microphone permission up front lets the popup record without a permission
        // prompt.
        shadowOf(screen.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        screen.findViewById<View>(R.id.rtv_add_audio_analyze).performClick()
        val popup = shadowOf(screen.application).latestPopupWindow as VoiceRecordPopup
        val button = popup.contentView.findViewById<View>(R.id.mVrpTouchButton)
        // The press starts recording, and the release below carries an event time 1000 ms later.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Robolectric's MediaRecorder writes no sound; these bytes stand for the microphone's.
        File(popup.tempPath).writeBytes(ByteArray(64) { it.toByte() })
        TestBackend.waitFor { popup.contentView.findViewById<TextView>(R.id.mVrpTimeText).text.toString() == "00:01" }
        button.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    @Test
    fun anApplicationWithPhoneCodeAndVoiceSampleIsSubmitted() {
        MineSteps.newMember("13900000073")
        val screen = fromSplashAd()
        type(screen, R.id.edt_input_name, "山田老师")
        type(screen, R.id.edt_input_city, "上海")
        type(screen, R.id.edt_input_phone, "13900000073")
        screen.findViewById<View>(R.id.rtv_get_code).performClick()
        // The code button turns disabled after the code request, so the test waits for that before
        // reading the code the server issued.
        TestBackend.waitFor { !screen.findViewById<View>(R.id.rtv_get_code).isEnabled }
        type(screen, R.id.edt_input_code, TestBackend.server.smsCode("13900000073")!!)
        record(screen)
        val submit = screen.findViewById<View>(R.id.rtv_submit)
        // With name, city, phone, code and a voice sample all filled in, submit is enabled.
        assertTrue(submit.isEnabled)
        submit.performClick()
        // Submitting first shows a confirmation fragment tagged "submitData", and its tv_ok is
        // what sends the application.
        TestBackend.waitFor { screen.supportFragmentManager.findFragmentByTag("submitData") != null }
        (screen.supportFragmentManager.findFragmentByTag("submitData") as DialogFragment).requireView().findViewById<View>(R.id.tv_ok).performClick()
        TestBackend.waitFor { screen.supportFragmentManager.findFragmentByTag("submitSuccess") != null }
        val application = TestBackend.server.store.teacherApplications.last()
        assertEquals("山田老师", text(application["teacherName"]))
        // The voice file was uploaded, under its stored path without the leading slash.
        assertTrue(TestBackend.server.store.uploads.containsKey(text(application["voicePath"]).trimStart('/')))
    }

    @Test
    fun aWrongCodeIsRefused() {
        MineSteps.newMember("13900000173")
        val screen = fromSplashAd()
        type(screen, R.id.edt_input_name, "李老师")
        type(screen, R.id.edt_input_city, "北京")
        type(screen, R.id.edt_input_phone, "13900000173")
        // "0000" is not the code the server issued, so after confirming, the server refuses it
        // with the toast checked below.
        type(screen, R.id.edt_input_code, "0000")
        record(screen)
        screen.findViewById<View>(R.id.rtv_submit).performClick()
        TestBackend.waitFor { screen.supportFragmentManager.findFragmentByTag("submitData") != null }
        (screen.supportFragmentManager.findFragmentByTag("submitData") as DialogFragment).requireView().findViewById<View>(R.id.tv_ok).performClick()
        TestBackend.waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误或已过期" }
    }
}
