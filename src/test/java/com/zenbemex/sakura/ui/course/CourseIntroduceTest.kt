/*
 * Tests the course tab and a course's introduction. The tab's list is filled from the server, and
 * tapping a row starts the introduction with the course id as a string extra. For the trial
 * lesson, the introduction asks first in a dialog. Confirming it starts the media player with a
 * key frame of 120. The test gives the trial video a ten-minute duration, runs the main looper's
 * clock 125 seconds ahead, and expects the player to be paused with its play button disabled.
 */
package com.zenbemex.sakura.ui.course

import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.test.CourseSteps
import app.test.TestBackend
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MediaPlayerActivity
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.course.activity.CourseIntroduceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The course tab's catalogue, a course's introduction and its trial lesson. */
@RunWith(RobolectricTestRunner::class)
class CourseIntroduceTest {

    /**
     * Starts the backend before each test, so server.url is set before any screen sends a request.
     */
    @Before
    fun backend() {
        TestBackend.server
    }

    @Test
    fun theCourseTabListsTheCatalogueAndOpensACourse() {
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().visible().get()
        index.findViewById<View>(R.id.ll_course).performClick()
        // A lambda, because the course fragment's view and list may not exist until the tab switch
        // has been processed; each call looks them up again.
        val list = { index.courseFragment.view?.findViewById<RecyclerView>(R.id.rcv) }
        TestBackend.waitFor { (list()?.childCount ?: 0) > 0 }
        val row = list()!!.getChildAt(0)
        assertEquals("零基础日语入门：从五十音到简单会话", row.findViewById<TextView>(R.id.courseNameTt).text.toString())
        // The list shows the price as ¥99, while the introduction shows ¥99.00.
        assertEquals("¥99", row.findViewById<TextView>(R.id.coursePriceTt).text.toString())
        row.performClick()
        val intent = shadowOf(index).nextStartedActivity
        assertEquals(CourseIntroduceActivity::class.java.name, intent.component!!.className)
        assertEquals("1", intent.getStringExtra("courseId"))
    }

    @Test
    fun theTrialLessonStopsAtTheKeyFrame() {
        val intro = CourseSteps.introduce("1")
        assertEquals("¥99.00", intro.findViewById<TextView>(R.id.tv_price).text.toString())
        intro.findViewById<View>(R.id.introduceImage).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick() // "我先试听"
        val intent = shadowOf(intro).nextStartedActivity
        assertEquals(MediaPlayerActivity::class.java.name, intent.component!!.className)
        // The clock is moved 125 s further down, just past this 120, and the player must then be
        // stopped.
        assertEquals(120, intent.getIntExtra("keyFrame", 0))
        // The media host knows the lesson is ten minutes long.
        ShadowMediaMetadataRetriever.addMetadata(
            DataSource.toDataSource("https://media.cdn.example/video/1/trial.mp4", HashMap<String, String>()),
            MediaMetadataRetriever.METADATA_KEY_DURATION, "600000")
        val controller = Robolectric.buildActivity(MediaPlayerActivity::class.java, intent).setup()
        val player = controller.get()
        // This moves the looper's clock 125 seconds in one step, so playback reaches the key frame
        // without any real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125))
        assertNotNull(player.supportFragmentManager.findFragmentByTag("mediaPlayer"))
        assertFalse(player.mediaPlayer!!.isPlaying)
        assertFalse(player.playButton!!.isEnabled)
        // Destroying the screen ends it, and its player, before the test returns.
        controller.destroy()
    }
}
