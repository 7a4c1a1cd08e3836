/*
 * Drives the start-up chain with Robolectric, from the welcome screen to the main screen. Each
 * test builds its activities itself and moves time forward on the main looper with idle(). It
 * waits on the test backend for anything that arrives asynchronously. The next started activity is
 * taken from the launching activity's shadow, then built from that same intent, so each screen
 * starts as the app started it. MMKV flags are either set beforehand or checked afterwards to
 * control and verify whether the agreement and guide paths are taken.
 */
package com.zenbemex.sakura.ui.welcome

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.test.ExitRecorder
import app.test.TestBackend
import com.blankj.utilcode.util.c_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.welcome.activity.GuidePagesActivity
import com.zenbemex.sakura.ui.welcome.activity.WelcomeActivity
import com.zenbemex.sakura.view.dialog.UserAgreementTipsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The start: welcome screen, user agreement, first-run guide, splash ad and the main screen's tabs. */
@RunWith(RobolectricTestRunner::class)
class StartChainTest {

    /**
     * Reading the property before each test makes sure the backend server exists before any
     * activity starts making requests.
     */
    @Before
    fun backend() {
        TestBackend.server
    }

    /**
     * With the default of 0, this runs only the main-looper tasks that are already due; larger
     * values also run tasks posted with a delay up to that many seconds.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Null when the agreement dialog has not been added under that tag.
     */
    private fun agreementDialog(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentByTag("UserAgreement") as UserAgreementTipsDialog?

    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // Taking the intent removes it from the shadow's queue, so each started activity can be
        // taken only once.
        val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started from $from")
        assertEquals(cls.name, intent.component!!.className)
        // Building the activity from the captured intent passes its extras on and runs the full
        // create-to-resume set-up.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun refusingTheAgreementClosesTheApp() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // Lets the welcome screen's posted work run so the agreement dialog is added.
        idle()
        val dialog = agreementDialog(welcome)!!
        val exits = ExitRecorder()
        // The recorder captures the exit codes passed while the cancel click runs, so the test
        // process itself keeps running.
        exits.use { dialog.requireDialog().findViewById<View>(R.id.tv_cancel).performClick() }
        assertEquals(listOf(0), exits.codes)
        assertTrue(welcome.isFinishing)
        // Refusing must not store the agreement flag, so the dialog will show again on the next
        // start.
        assertFalse(MMKV.defaultMMKV().decodeBool("agreeToTheAgreement", false))
    }

    @Test
    fun acceptingTheAgreementOnFirstInstallShowsTheGuideThenTheMainScreen() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        idle()
        agreementDialog(welcome)!!.requireDialog().findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(MMKV.defaultMMKV().decodeBool("agreeToTheAgreement", false))
        TestBackend.waitFor { welcome.isFinishing }
        // Runs three seconds of delayed main-looper tasks so the next screen's intent is in the
        // queue before it is read.
        idle(3)
        val guide = next(welcome, GuidePagesActivity::class.java)
        // Shows that the first run stored the same value c_2.b() returns, which marks the guide as
        // seen.
        assertEquals(c_2.b(), MMKV.defaultMMKV().decodeInt("appVersionCodeCache", 0))
        // Through the pages to the last one, whose button enters the main screen.
        val next = guide.findViewById<TextView>(R.id.rtv_next)
        // Clicks through the pages, idling after each click so the page change and the button's
        // new text take effect.
        while (next.text.toString() != "进入首页") next.performClick().also { idle() }
        next.performClick()
        val index = next(guide, IndexActivity::class.java)
        // The main screen opens on its first tab.
        assertEquals(0, index.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpIndex).currentItem)
    }

    /** Drawn as the start command draws (native graphics): the ad's picture, its countdown, then skip. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun laterStartsShowTheSplashAdThatCanBeSkipped() {
        // Presetting both flags skips the agreement dialog and the guide, so this start takes the
        // splash-ad path.
        MMKV.defaultMMKV().encode("agreeToTheAgreement", true)
        MMKV.defaultMMKV().encode("appVersionCodeCache", c_2.b())
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val jump = welcome.findViewById<TextView>(R.id.tv_jump)
        TestBackend.waitFor { welcome.findViewById<View>(R.id.fl_adv).visibility == View.VISIBLE }
        val ad = welcome.findViewById<ImageView>(R.id.iv_adv).drawable as BitmapDrawable
        // The width of the picture the backend serves for the ad, once decoded.
        assertEquals(360, ad.bitmap.width)
        // Waits until the countdown reaches 2, which shows it is ticking down before skip is
        // pressed.
        TestBackend.waitFor { jump.text.toString() == "2 跳过广告" }
        jump.performClick()
        next(welcome, IndexActivity::class.java)
    }

    @Test
    fun theMainScreenSwitchesBetweenItsTabs() {
        // visible() attaches the window, so tab clicks and fragment views behave as they do on
        // screen.
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().visible().get()
        val pager = index.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpIndex)
        index.findViewById<View>(R.id.ll_course).performClick()
        // Course is pager page 1; below, discover is page 2 and personal centre page 4.
        assertEquals(1, pager.currentItem)
        assertTrue(index.findViewById<View>(R.id.ll_course).isSelected)
        // The course tab lists the catalogue from the backend.
        TestBackend.waitFor {
            val list = index.courseFragment.view?.findViewById<RecyclerView>(R.id.rcv)
            (list?.adapter?.itemCount ?: 0) > 0
        }
        index.findViewById<View>(R.id.ll_discover).performClick()
        assertEquals(2, pager.currentItem)
        index.findViewById<View>(R.id.ll_personal_center).performClick()
        assertEquals(4, pager.currentItem)
        assertNotNull(index.mineBaseFragment.view)
        index.switchTab(0, false)
        assertTrue(index.findViewById<View>(R.id.ll_home).isSelected)
    }

    @Test
    fun turningTheScreenKeepsTheMainScreen() {
        val screen = Robolectric.buildActivity(IndexActivity::class.java).setup().visible()
        // Clears activities started during set-up, so only a start caused by the recreation would
        // be seen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        screen.recreate()
        // Recreating the main screen must not start any other activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
