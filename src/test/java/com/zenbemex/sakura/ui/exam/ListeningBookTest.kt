package com.zenbemex.sakura.ui.exam

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.test.CourseSteps
import app.test.MineSteps
import app.test.PracticeSteps
import app.test.ShopSteps
import app.test.TestBackend
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.activity.ListenBookListActivity
import com.zenbemex.sakura.ui.exam.activity.ListenBookStudyActivity
import com.zenbemex.sakura.ui.exam.activity.ListenBookUnitsActivity
import com.zenbemex.sakura.ui.exam.fragment.CourseBookListenFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.IOException

/** Listening training books: the books from the home page, a book's units, a lesson's listening group to its result. */
@RunWith(RobolectricTestRunner::class)
class ListeningBookTest {

    /** The home page's listening entry, its first book's units. */
    private fun firstBookUnits(): ListenBookUnitsActivity {
        val books = PracticeSteps.fromHome(R.id.ll_exam_project_listen, ListenBookListActivity::class.java)
        PracticeSteps.tapInRow(books.findViewById(R.id.rvList), 0)
        return MineSteps.next(books, ListenBookUnitsActivity::class.java)
    }

    /** The first book's free lesson opened on its first listening page, once the page shows. */
    private fun firstLessonPage(): CourseBookListenFragment {
        val units = firstBookUnits()
        val lesson = PracticeSteps.row(units.findViewById(R.id.recyclerView), 1)
        lesson.performClick()
        val study = MineSteps.next(units, ListenBookStudyActivity::class.java)
        lateinit var page: CourseBookListenFragment
        TestBackend.waitFor { study.supportFragmentManager.fragments.filterIsInstance<CourseBookListenFragment>().firstOrNull()?.also { page = it }?.view != null }
        return page
    }

    /** Presses the page's button [id] (its buttons ignore presses within 800 ms of the last one). */
    private fun press(page: CourseBookListenFragment, id: Int) {
        app.login.SizeHolder.size = 0
        page.requireView().findViewById<View>(id).performClick()
    }

    private fun submit(page: CourseBookListenFragment) = press(page, R.id.btn_submit)

    @Test
    fun aFreeLessonsListeningGroupIsAnsweredToItsResult() {
        CourseSteps.newMember()
        val played = mutableListOf<DataSource>()
        ShadowMediaPlayer.setMediaInfoProvider { source -> played.add(source); ShadowMediaPlayer.MediaInfo(5000, 0) }
        val page = firstLessonPage()
        val questions = page.requireView().findViewById<RecyclerView>(R.id.rcv)
        // The group's recording starts by itself shortly after the page shows.
        TestBackend.waitFor { DataSource.toDataSource("https://media.example/audio/listen/l201-1.mp3") in played }
        // The group's text, then its two questions: the first answered right, the second wrong.
        for ((row, option) in listOf(1 to 0, 2 to 1)) {
            PracticeSteps.tapInRow(PracticeSteps.row(questions, row).findViewById(R.id.rv_options), option)
        }
        submit(page)
        val button = page.requireView().findViewById<TextView>(R.id.btn_submit)
        assertEquals("答题结束，查看结果", button.text.toString())
        submit(page)

        val result = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals("听力练习一：水果店", result.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("总题数：2", result.findViewById<TextView>(R.id.tv_exam_count).text.toString())
        assertEquals("答题正确：1", result.findViewById<TextView>(R.id.tv_exam_correct_count).text.toString())
    }

    @Test
    fun aRecordingThatFailsToLoadIsTriedAgainOnReplay() {
        CourseSteps.newMember()
        val played = mutableListOf<DataSource>()
        // The recording's address answers, but the recording never gets ready.
        ShadowMediaPlayer.setMediaInfoProvider { source -> played.add(source); ShadowMediaPlayer.MediaInfo(5000, -1) }
        val page = firstLessonPage()
        TestBackend.waitFor { played.size == 1 }
        val replay = { press(page, R.id.btn_replay) }
        // Preparing fails: a replay loads the recording again.
        shadowOf(page.player!!.mediaPlayer).invokeErrorListener(1, 0)
        replay()
        assertEquals(2, played.size)
        // Then the address can't be opened at all: that try fails at once, and the next one plays.
        shadowOf(page.player!!.mediaPlayer).invokeErrorListener(1, 0)
        ShadowMediaPlayer.addException(played[0], IOException("unreachable"))
        replay()
        assertEquals(2, played.size)
        ShadowMediaPlayer.resetStaticState()
        ShadowMediaPlayer.setMediaInfoProvider { source -> played.add(source); ShadowMediaPlayer.MediaInfo(5000, 0) }
        replay()
        assertEquals(3, played.size)
        TestBackend.waitFor { page.player!!.mediaPlayer?.isPlaying == true }
    }

    @Test
    fun aLockedLessonOffersTheBookAtTheCashier() {
        CourseSteps.newMember()
        val units = firstBookUnits()
        PracticeSteps.tapInRow(units.findViewById(R.id.recyclerView), 2)
        val cashier = ShopSteps.unlockAtCashier(units, "lockCourseUnitDialog")
        assertEquals("201", cashier.getStringExtra("bookId"))
        assertEquals(14, cashier.getIntExtra("type", 0))
    }
}
