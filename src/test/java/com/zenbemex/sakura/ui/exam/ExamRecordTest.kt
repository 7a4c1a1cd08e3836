/*
 * Reviews a past exam that is submitted straight through the API before any screen opens. The
 * review follows the path from the bank's record list into its detail and transcript. The detail
 * screen is checked tab by tab: option colours on the reading tab, the typed and correct answer on
 * the fill-in tab, and answer-sheet cell colours in a popup. The transcript then shows the score,
 * full marks and time taken. `row` makes sure a position exists and is bound before its view is
 * returned. `optionColors` reads the number colour of each of a question's four options.
 */
package com.zenbemex.sakura.ui.exam

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiServiceHolder
import app.login.UserSessionStore
import app.test.CourseSteps
import app.test.MineSteps
import app.test.PracticeSteps
import app.test.TestBackend
import app.util.ColorUtils
import app.util.buildSignedBody
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.activity.DetailExamMainActivity
import com.zenbemex.sakura.ui.exam.activity.ExamQuestionBankActivity
import com.zenbemex.sakura.ui.exam.activity.ExamResultActivity
import com.zenbemex.sakura.ui.exam.activity.UeeBecExamRecordActivity
import jsonpath.ResponseData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExamRecordTest {
    /** The view of row [p] of [rcv], scrolled into place. */
    private fun row(rcv: RecyclerView, p: Int): View {
        // This waits until the adapter has more than `p` items, so that position `p` exists before
        // scrolling to it. A position past the end keeps this wait from being met.
        TestBackend.waitFor { (rcv.adapter?.itemCount ?: 0) > p }
        rcv.scrollToPosition(p)
        TestBackend.waitFor { rcv.findViewHolderForAdapterPosition(p) != null }
        return rcv.findViewHolderForAdapterPosition(p)!!.itemView
    }

    /** The number colour of each option of the question in row [p]. */
    private fun optionColors(rcv: RecyclerView, p: Int): List<Int> {
        val options = row(rcv, p).findViewById<RecyclerView>(R.id.rcv_options)
        // The helper assumes four options and reads exactly children 0 to 3.
        TestBackend.waitFor { options.childCount == 4 }
        return (0 until 4).map { options.getChildAt(it).findViewById<TextView>(R.id.tv_number).currentTextColor }
    }

    @Test
    fun aPastExamIsReviewedWithItsAnswersAndTranscript() {
        CourseSteps.newMember()
        // The first question answered right, the first reading question wrong (B), the blank wrong, the rest left out.
        val request = ResponseData(null).apply {
            put("token", UserSessionStore.getUserToken()); put("paperId", "p1"); put("examType", 9); put("time", 300)
            setInList(listOf(hashMapOf("questionId" to "101", "answerSubId" to "1011"), hashMapOf("questionId" to "104", "answerSubId" to "1042"),
                hashMapOf("questionId" to "106", "content" to "を")))
        }
        // `check` rather than an assertion guards the setup step: the test continues only if the
        // server answered with `rtCode` "0000".
        check(ApiServiceHolder.service.submitExam(buildSignedBody(request)).blockingFirst().rtCode == "0000")
        val bank = PracticeSteps.fromHome(R.id.rcl_uee_bec, ExamQuestionBankActivity::class.java)
        bank.findViewById<View>(R.id.rl_btn).performClick()
        val records = MineSteps.next(bank, UeeBecExamRecordActivity::class.java)
        val record = row(records.findViewById(R.id.rcv), 0)
        assertEquals("高考日语真题（节选一）", record.findViewById<TextView>(R.id.tv_paper_name).text.toString())
        assertEquals("全真模拟", record.findViewById<TextView>(R.id.tv_title).text.toString())
        // Questions here are worth 2 points each, since the mock exam test counts 12 full marks
        // over six questions. The one right answer therefore gives 2.0.
        assertEquals("得分：2.0", record.findViewById<TextView>(R.id.tv_score).text.toString())
        record.findViewById<View>(R.id.layoutAfterComment).performClick()

        val detail = MineSteps.next(records, DetailExamMainActivity::class.java)
        TestBackend.waitFor { detail.titles.size == 3 }
        assertEquals(listOf("词汇语法运用", "阅读理解", "语言运用[填空]"), detail.titles)
        // Setting the pager's item builds that tab's fragment, which the following line waits on.
        detail.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp).currentItem = 1
        TestBackend.waitFor { detail.readingFragment?.view != null }
        val reading = detail.readingFragment!!.requireView().findViewById<RecyclerView>(R.id.rcv)
        // The reading list opens with rows that have no `rcv_options`. The search takes the first
        // question row among positions 0 to 9.
        val first = (0 until 10).first { p -> row(reading, p).findViewById<RecyclerView>(R.id.rcv_options) != null }
        val green = ColorUtils.getColor(R.color.green)
        val red = ColorUtils.getColor(R.color.red)
        // The right option green, the member's wrong pick red.
        assertEquals(listOf(green, red), optionColors(reading, first).take(2))
        // The blank shows what was typed and the right answer.
        detail.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp).currentItem = 2
        TestBackend.waitFor { detail.performanceFragment?.view != null }
        val fill = detail.performanceFragment!!.requireView().findViewById<RecyclerView>(R.id.rcv)
        TestBackend.waitFor { (fill.adapter?.itemCount ?: 0) > 0 }
        // All rows are bound in turn. The blank is the first row that has a `tv_content2` view.
        val blank = (0 until fill.adapter!!.itemCount).map { row(fill, it) }.first { it.findViewById<TextView>(R.id.tv_content2) != null }
        assertTrue(blank.findViewById<TextView>(R.id.tv_content2).text.contains("を（正确答案：が）"))
        // The answer sheet: first question right, second left out.
        detail.findViewById<View>(R.id.ll_answer_sheet).performClick()
        val sheet = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_fullscreen)
        // Colours are read from adapter positions 1 and 2 of the answer-sheet popup.
        val cells = (1..2).map { row(sheet, it).findViewById<TextView>(R.id.rv_number).currentTextColor }
        // An answered-right question is coloured green and an unanswered one is coloured
        // `line_gray`.
        assertEquals(listOf(green, ColorUtils.getColor(R.color.line_gray)), cells)
        // The sheet popup is dismissed before the transcript button on the detail screen is
        // pressed.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.dismiss()

        detail.findViewById<View>(R.id.ll_exam_transcript).performClick()
        val result = MineSteps.next(detail, ExamResultActivity::class.java)
        TestBackend.waitFor { result.findViewById<TextView>(R.id.rtv_score).text.toString() == "2.0分" }
        assertEquals("满分：12.0分", result.findViewById<TextView>(R.id.tv_total_score).text.toString())
        // The 300 seconds in the request come out as 05 minutes 00 seconds, which is displayed as
        // "0500".
        assertEquals("耗时：0500", result.findViewById<TextView>(R.id.tv_time_consuming).text.toString())
    }
}
