/*
 * Takes two mock exams end to end through the UI. One is a past paper in focus mode with choice
 * questions and a fill-in blank, scored from the result screen and from the server record. The
 * other is a previously unlocked listening module in exercise mode, where the recording start and
 * a pause of the exam clock are checked. Both tests follow the same path: the bank row, then the
 * module popup, then the mode-choice dialog fragment, then `ExamMainActivity`. The start countdown
 * dialog must be confirmed before answering. `answer` picks one option index in every question row
 * of a module page, and `MediaPlayer` sources are observed through Robolectric's media info
 * provider.
 */
package com.zenbemex.sakura.ui.exam

import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.test.CourseSteps
import app.test.MineSteps
import app.test.PracticeSteps
import app.test.TestBackend
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.activity.ExamMainActivity
import com.zenbemex.sakura.ui.exam.activity.ExamQuestionBankActivity
import com.zenbemex.sakura.ui.exam.activity.ExamResultActivity
import com.zenbemex.sakura.ui.exam.fragment.ExamBaseFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import ui.dialog2.CountdownDialog
import ui.dialog2.EditDialog
import ui.dialog2.ExitTipsDialog

@RunWith(RobolectricTestRunner::class)
class MockExamTest {
    private fun rows(f: ExamBaseFragment) = f.requireView().findViewById<RecyclerView>(R.id.rcv)

    /** Picks option [i] of every choice question in a module page. */
    private fun answer(f: ExamBaseFragment, i: Int) {
        // Rows without a holder are reached by scrolling to each position in turn.
        val rcv = rows(f)
        TestBackend.waitFor { rcv.childCount > 0 }
        for (p in 0 until rcv.adapter!!.itemCount) {
            rcv.scrollToPosition(p)
            TestBackend.waitFor { rcv.findViewHolderForAdapterPosition(p) != null }
            // Rows without an options list, such as a reading text, are skipped by `continue`.
            val options = rcv.findViewHolderForAdapterPosition(p)!!.itemView.findViewById<RecyclerView>(R.id.rv_options) ?: continue
            // This waits until option `i` exists in the row before clicking it.
            TestBackend.waitFor { options.childCount > i }
            options.getChildAt(i).performClick()
        }
    }

    @Test
    fun aPastPaperIsTakenAndScored() {
        val member = CourseSteps.newMember()
        val bank = PracticeSteps.fromHome(R.id.rcl_uee_bec, ExamQuestionBankActivity::class.java)
        val rcv = bank.findViewById<RecyclerView>(R.id.rcv)
        TestBackend.waitFor { rcv.findViewHolderForAdapterPosition(0) != null }
        rcv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val modules = popup.contentView.findViewById<RecyclerView>(R.id.rv_fullscreen)
        // The past paper has four modules, and the fourth, at position 3, is the one taken here.
        TestBackend.waitFor { modules.adapter?.itemCount == 4 }
        modules.scrollToPosition(3)
        TestBackend.waitFor { modules.findViewHolderForAdapterPosition(3) != null }
        modules.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        TestBackend.waitFor { bank.supportFragmentManager.findFragmentByTag("chooseExamModeTag")?.view != null }
        bank.supportFragmentManager.findFragmentByTag("chooseExamModeTag")!!.requireView().findViewById<View>(R.id.rtv_focus_mode).performClick()
        val exam = MineSteps.next(bank, ExamMainActivity::class.java)
        TestBackend.waitFor { exam.fragments.isNotEmpty() }
        // `last` picks the most recent `CountdownDialog` among all dialogs shown so far. Its OK
        // button starts the exam.
        ShadowDialog.getShownDialogs().last { it is CountdownDialog }.findViewById<View>(R.id.tv_ok).performClick()
        val vp = exam.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp)
        // Option 0 to every vocabulary question counts as right and option 1 to the reading
        // questions counts as wrong, following the score comment further down.
        answer(exam.fragments[0] as ExamBaseFragment, 0)
        vp.currentItem = 1
        val reading = exam.fragments[1] as ExamBaseFragment
        answer(reading, 1)
        vp.currentItem = 2
        val fill = exam.fragments[2] as ExamBaseFragment
        TestBackend.waitFor { rows(fill).childCount > 0 }
        // Only rows whose holders are already bound are handled. In each, clicking the first
        // `ClickableSpan` of the `tv_branch` text opens an `EditDialog` for that blank.
        for (p in 0 until rows(fill).adapter!!.itemCount) {
            val text = rows(fill).findViewHolderForAdapterPosition(p)?.itemView?.findViewById<TextView>(R.id.tv_branch) ?: continue
            val spans = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
            spans[0].onClick(text)
        }
        TestBackend.waitFor { ShadowDialog.getShownDialogs().any { it is EditDialog && it.isShowing } }
        val edit = ShadowDialog.getShownDialogs().last { it is EditDialog } as EditDialog
        // "が" matches the correct answer that the review in the record test shows for this blank.
        edit.findViewById<EditText>(R.id.edt_input).setText("が")
        edit.findViewById<View>(R.id.rtv_confirm).performClick()
        TestBackend.waitFor { exam.findViewById<View>(R.id.tv_submit).visibility == View.VISIBLE }
        exam.findViewById<View>(R.id.tv_submit).performClick()
        // The latest dialog is the submit confirmation, and its OK button sends the paper.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        // `peekNextStartedActivity` leaves the intent queued, so the next line can still take it.
        TestBackend.waitFor { shadowOf(exam).peekNextStartedActivity() != null }
        val result = MineSteps.next(exam, ExamResultActivity::class.java)
        // Vocabulary 3 x 2 right, reading both wrong, the blank right: 8 of 12.
        assertEquals("8.0分", result.findViewById<TextView>(R.id.rtv_score).text.toString())
        assertEquals("满分：12.0分", result.findViewById<TextView>(R.id.tv_total_score).text.toString())
        // `single` also checks that exactly one exam record was stored for the member.
        val record = member.records("exams").single()
        assertEquals(8.0, record["score"])
    }

    /**
     * The clock is rebuilt as "minutes:seconds" from its two views, so two readings can be
     * compared as strings.
     */
    private fun clock(exam: ExamMainActivity) =
        exam.findViewById<TextView>(R.id.rtv_minute).text.toString() + ":" + exam.findViewById<TextView>(R.id.rtv_second).text

    @Test
    fun aMockListeningModuleIsPausedAndTaken() {
        val played = mutableListOf<DataSource>()
        // Every prepared source is recorded, and each one reports 60 seconds of playable media.
        ShadowMediaPlayer.setMediaInfoProvider { source -> played.add(source); ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val member = CourseSteps.newMember()
        // The paper unlocked with coins before, as the server records it.
        synchronized(TestBackend.server.store) { member.records("papers").add(mutableMapOf("paperId" to "p2")) }
        val bank = PracticeSteps.fromHome(R.id.rcl_uee_simulation_test, ExamQuestionBankActivity::class.java)
        val rcv = bank.findViewById<RecyclerView>(R.id.rcv)
        TestBackend.waitFor { rcv.findViewHolderForAdapterPosition(0) != null }
        rcv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val modules = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_fullscreen)
        TestBackend.waitFor { modules.findViewHolderForAdapterPosition(0) != null }
        modules.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        TestBackend.waitFor { bank.supportFragmentManager.findFragmentByTag("chooseExamModeTag")?.view != null }
        // Exercise mode is chosen here, unlike the focus mode of the past-paper test.
        bank.supportFragmentManager.findFragmentByTag("chooseExamModeTag")!!.requireView().findViewById<View>(R.id.rtv_exercise_mode).performClick()
        val exam = MineSteps.next(bank, ExamMainActivity::class.java)
        TestBackend.waitFor { exam.fragments.isNotEmpty() }
        assertEquals(listOf("听力"), exam.moduleTitles)
        ShadowDialog.getShownDialogs().last { it is CountdownDialog }.findViewById<View>(R.id.tv_ok).performClick()
        // The audio starts 5 s into the listening module.
        TestBackend.waitFor(15_000) { DataSource.toDataSource("https://media.example/audio/paper/p2-listen.mp3") in played }
        answer(exam.fragments[0] as ExamBaseFragment, 0)

        // Paused, the clock stands still until the member goes on.
        exam.findViewById<View>(R.id.iv_pause).performClick()
        val pause = ShadowDialog.getShownDialogs().last { it is ExitTipsDialog && it.isShowing }
        // The clock reading is taken while the pause dialog shows. It must stay the same across
        // 3000 ms of uptime and change only after `tv_continue` is pressed.
        val stopped = clock(exam)
        val until = SystemClock.uptimeMillis() + 3000
        TestBackend.waitFor { SystemClock.uptimeMillis() >= until }
        assertEquals(stopped, clock(exam))
        pause.findViewById<View>(R.id.tv_continue).performClick()
        TestBackend.waitFor { clock(exam) != stopped }

        TestBackend.waitFor { exam.findViewById<View>(R.id.tv_submit).visibility == View.VISIBLE }
        exam.findViewById<View>(R.id.tv_submit).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        TestBackend.waitFor { shadowOf(exam).peekNextStartedActivity() != null }
        val result = MineSteps.next(exam, ExamResultActivity::class.java)
        assertEquals("高考日语模拟卷（一）-听力", result.findViewById<TextView>(R.id.tv_title).text.toString())
        // The title joins the paper name and the module with "-". The score comes from answering
        // option 0 to every listening question.
        assertEquals("4.0分", result.findViewById<TextView>(R.id.rtv_score).text.toString())
    }
}
