/*
 * Walks from the home grid through a bank's outline and topic-block list into a block's
 * break-through screen. It answers questions by tapping option rows and the submit button, then
 * reads the result popup and the records the TestBackend stored for the member. trialOfBlock holds
 * the shared path for an unbought bank, which opens in trial mode, while answer and result are the
 * per-question and per-result helpers. Store reads run inside synchronized on the server's store.
 * The last test seeds a used trial, so the same tap offers the cashier instead.
 */
package com.zenbemex.sakura.ui.question

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.test.CourseSteps
import app.test.MineSteps
import app.test.PracticeSteps
import app.test.ShopSteps
import app.test.TestBackend
import backend.text
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.activity.QuestionBankBreakThroughActivity
import com.zenbemex.sakura.ui.question.activity.QuestionLevelThemeListActivity
import com.zenbemex.sakura.ui.question.activity.QuestionOutlineActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ui.dialog2.EditDialog

/** Topic-block practice: the bank's outline from the home grid, its blocks, and a block's break-through. */
@RunWith(RobolectricTestRunner::class)
class TopicPracticeTest {

    /**
     * Reads the current text of the TextView with [id] in [activity]; used for the submit button,
     * whose label changes with each step.
     */
    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Picks option [position] of the shown question and presses the submit button. */
    private fun answer(screen: QuestionBankBreakThroughActivity, position: Int) {
        PracticeSteps.tapInRow(PracticeSteps.list(screen, R.id.rcv_options), position)
        screen.findViewById<View>(R.id.rtv_submit).performClick()
    }

    /** From the home grid's 必修(一) tile (bank 1, N1, not bought: on trial) to the break-through of its [block]-th topic block. */
    private fun trialOfBlock(block: Int): QuestionBankBreakThroughActivity {
        val (index, home) = PracticeSteps.home()
        // Row 3 of the operate grid is the tile named in the doc comment above.
        PracticeSteps.tapInRow(home.findViewById(R.id.rcv_operate), 3)
        val outline = MineSteps.next(index, QuestionOutlineActivity::class.java)
        val type = PracticeSteps.row(PracticeSteps.list(outline), 0)
        assertEquals("N1 文法专项", type.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("¥39.90元解锁闯关题库（N1）", text(outline, R.id.rtv_unlock))
        type.performClick()
        // The bank is not bought, so tapping the type starts the trial, announced by this toast,
        // and still opens the block list.
        assertEquals("正在体验题库闯关", ShadowToast.getTextOfLatestToast())
        val blocks = MineSteps.next(outline, QuestionLevelThemeListActivity::class.java)
        // Taps the break-through button inside row [block], not the row itself.
        PracticeSteps.tapInRow(PracticeSteps.list(blocks), block, R.id.stv_break_through)
        return MineSteps.next(blocks, QuestionBankBreakThroughActivity::class.java)
    }

    /** The result popup's [id] line. */
    private fun result(id: Int) = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<TextView>(id).text.toString()

    @Test
    fun aTrialOfThePaidBankRunsOneTopicBlockToItsResult() {
        val member = CourseSteps.newMember()
        val practice = trialOfBlock(0)

        // Two questions: the first answered right, the second wrong.
        answer(practice, 0)
        // The label turns to 继续 only after the answer is handled, so it is polled before the next
        // press.
        TestBackend.waitFor { text(practice, R.id.rtv_submit) == "继续" }
        practice.findViewById<View>(R.id.rtv_submit).performClick()
        answer(practice, 1)
        // After the second and last question, the label asks for the whole block to be submitted.
        assertEquals("答题完毕,提交", text(practice, R.id.rtv_submit))
        practice.findViewById<View>(R.id.rtv_submit).performClick()
        TestBackend.waitFor { text(practice, R.id.rtv_submit) == "挑战完毕" }

        assertEquals("N1 惯用句型", result(R.id.tv_title))
        assertEquals("答题正确：1", result(R.id.tv_exam_correct_count))
        assertEquals("答题错误：1", result(R.id.tv_exam_wrong_count))
        // The reads hold the store's monitor, so they are not interleaved with other code
        // synchronizing on the same store. One answer right and then one wrong gives [true,
        // false], and the trial is recorded against bank 1.
        synchronized(TestBackend.server.store) {
            assertEquals(listOf(true, false), member.records("answers").map { it["correct"] })
            assertEquals("1", text(member.records("trials").single()["lexiconId"]))
        }
    }

    @Test
    fun eachBlankOfAFillInGroupAfterAChoiceQuestionIsTypedAndScored() {
        val member = CourseSteps.newMember()
        val practice = trialOfBlock(2)
        val submit = practice.findViewById<View>(R.id.rtv_submit)
        answer(practice, 1)
        TestBackend.waitFor { text(practice, R.id.rtv_submit) == "继续" }
        submit.performClick()
        // The group's two blanks, one after the other; the blank being answered is the text's last link.
        val group = practice.findViewById<TextView>(R.id.forceAnswerWebView)
        // Re-read on each call, since the group's text and its links change as blanks are filled.
        val links = { (group.text as Spanned).getSpans(0, group.text.length, ClickableSpan::class.java) }
        // Opens the current blank's edit dialog, types [typed], confirms it and presses submit.
        fun fill(typed: String) {
            links().last().onClick(group)
            val dialog = ShadowDialog.getLatestDialog() as EditDialog
            dialog.findViewById<EditText>(R.id.edt_input).setText(typed)
            dialog.findViewById<View>(R.id.rtv_confirm).performClick()
            submit.performClick()
        }
        fill("で")
        submit.performClick()
        val shown = ShadowDialog.getLatestDialog()
        links().first().onClick(group)
        // The first link now belongs to the finished blank. Tapping it must leave the same dialog
        // as the latest one, which is checked by identity.
        assertSame("a finished blank opens nothing", shown, ShadowDialog.getLatestDialog())
        fill("を")
        // The typed を ends the group's text once the second blank is filled.
        assertTrue(group.text.toString().endsWith("毎朝コーヒーを"))
        assertEquals("答题完毕,提交", text(practice, R.id.rtv_submit))
        submit.performClick()
        TestBackend.waitFor { text(practice, R.id.rtv_submit) == "挑战完毕" }
        assertEquals("答题错误：1", result(R.id.tv_exam_wrong_count))
        // The server passes the block (2 of 3) only by scoring both typed blanks right.
        synchronized(TestBackend.server.store) { assertEquals("b5", text(member.records("levels").single()["levelId"])) }
    }

    @Test
    fun theSeventhGradeTileOpensItsTopicBlocks() {
        CourseSteps.newMember()
        val (index, home) = PracticeSteps.home()
        PracticeSteps.tapInRow(home.findViewById(R.id.rcv_operate), 0)
        val outline = MineSteps.next(index, QuestionOutlineActivity::class.java)
        PracticeSteps.tapInRow(PracticeSteps.list(outline), 0)
        val blocks = MineSteps.next(outline, QuestionLevelThemeListActivity::class.java)
        assertEquals("格助词", PracticeSteps.row(PracticeSteps.list(blocks), 0).findViewById<TextView>(R.id.tv_phaseName).text.toString())
    }

    @Test
    fun onceTheTrialIsUsedATopicOffersToUnlockTheBankAtTheCashier() {
        val member = CourseSteps.newMember()
        // Seeds a trial record for bank 1, so the member has used the trial before the outline
        // opens.
        synchronized(TestBackend.server.store) { member.records("trials").add(mutableMapOf("lexiconId" to "1")) }
        val (index, home) = PracticeSteps.home()
        PracticeSteps.tapInRow(home.findViewById(R.id.rcv_operate), 3)
        val outline = MineSteps.next(index, QuestionOutlineActivity::class.java)
        PracticeSteps.tapInRow(PracticeSteps.list(outline), 0)
        // With the trial used, tapping the type starts no activity.
        assertNull(shadowOf(outline).peekNextStartedActivity())
        val cashier = ShopSteps.unlockAtCashier(outline, "lockThroughQuestionDialog")
        assertEquals("1", cashier.getStringExtra("lexiconId"))
        // getIntExtra falls back to 0, so the check fails when the type extra is absent.
        assertEquals(3, cashier.getIntExtra("type", 0))
    }
}
