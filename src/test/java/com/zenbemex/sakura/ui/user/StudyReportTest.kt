package com.zenbemex.sakura.ui.user

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.test.CourseSteps
import app.test.MineSteps
import app.test.PracticeSteps
import app.test.StudySteps
import app.test.TestBackend
import com.github.mikephil.charting.charts.LineChart
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.user.activity.StudyReportActivity
import com.zenbemex.sakura.ui.user.activity.StudyReportShareActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Study reports: the week, the month, a chosen range, another question bank, and the share poster. */
@RunWith(RobolectricTestRunner::class)
class StudyReportTest {

    private lateinit var report: StudyReportActivity

    /** A member with answers in the Gaokao word bank 2 and 10 days ago, and in its question bank 3 days ago. */
    @Before
    fun studied() {
        val member = CourseSteps.newMember()
        StudySteps.pastAnswer(member, 2, "6", "word", correct = true)
        StudySteps.pastAnswer(member, 2, "6", "word", correct = false)
        StudySteps.pastAnswer(member, 10, "6", "word", correct = true)
        StudySteps.pastAnswer(member, 3, "6", "question", correct = true)
        report = PracticeSteps.fromHome(R.id.ll_my_reports, StudyReportActivity::class.java)
    }

    private fun text(page: Fragment, id: Int) = page.requireView().findViewById<TextView>(id).text.toString()

    /** The answer counts of the page's chart, one a day. */
    private fun dailyAnswers(page: Fragment) = page.requireView().findViewById<LineChart>(R.id.line_chart_answer_count).data
        .getDataSetByIndex(0).values.map { it.y.toInt() }

    @Test
    fun theWeekAndMonthReportsShowTheDaysStudied() {
        val week = report.fragments[0]
        TestBackend.waitFor { text(week, R.id.tv_answer_count) == "2" }
        assertEquals("4", text(week, R.id.tv_study_time))
        assertEquals("50.0%", text(week, R.id.tv_correct_rate))
        assertEquals("高考日语核心词汇", text(week, R.id.rtv_type))
        assertEquals(listOf(0, 0, 0, 0, 0, 2, 0), dailyAnswers(week))

        // The week before holds the answer of 10 days ago.
        week.requireView().findViewById<View>(R.id.rtv_last_week).performClick()
        TestBackend.waitFor { text(week, R.id.tv_answer_count) == "1" }
        assertEquals("100.0%", text(week, R.id.tv_correct_rate))

        StudySteps.tab(report.findViewById(R.id.tab), "月报").performClick()
        val month = report.fragments[1]
        TestBackend.waitFor { text(month, R.id.tv_answer_count) == "3" }
        assertEquals(3, dailyAnswers(month).sum())
    }

    @Test
    fun anotherQuestionBankAndAChosenRangeHaveTheirOwnReports() {
        val week = report.fragments[0]
        TestBackend.waitFor { text(week, R.id.tv_answer_count) == "2" }
        week.requireView().findViewById<View>(R.id.rtv_type).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val banks = popup.contentView.findViewById<RecyclerView>(2131297400)
        TestBackend.waitFor { banks.childCount == 10 }
        banks.getChildAt(3).performClick()
        TestBackend.waitFor { text(week, R.id.rtv_type) == "高考日语题库" && text(week, R.id.tv_answer_count) == "1" }
        assertEquals("题库闯关", text(week, R.id.rtv_module))

        // The range page asks for its dates (the last two days by default) and reports them.
        StudySteps.tab(report.findViewById(R.id.tab), "自定义时间段").performClick()
        val range = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        range.contentView.findViewById<View>(2131297905).performClick()
        val custom = report.fragments[2]
        TestBackend.waitFor { text(custom, R.id.tv_answer_count) == "2" }
        assertEquals(listOf(2, 0), dailyAnswers(custom))
    }

    /** Drawn as the start command draws (native graphics): the poster is shown on the share screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sharingTheReportMakesAPosterToShare() {
        val week = report.fragments[0]
        TestBackend.waitFor { text(week, R.id.tv_answer_count) == "2" }
        week.requireView().findViewById<View>(R.id.ll_share).performClick()
        TestBackend.waitFor { shadowOf(report).peekNextStartedActivity() != null }
        val share = MineSteps.next(report, StudyReportShareActivity::class.java)
        assertTrue(File(share.sharePath).length() > 0)
        assertTrue(share.findViewById<ImageView>(R.id.iv_pic).drawable is BitmapDrawable)
        // Six ways to share it: four apps, Weibo and saving to the phone.
        assertEquals(6, share.findViewById<RecyclerView>(R.id.rcv).adapter!!.itemCount)
        share.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(share.isFinishing)
    }
}
