/*
 * Drives the home page's individual-training entry end to end under Robolectric, against the
 * in-process TestBackend, through the CourseSteps, PracticeSteps, MineSteps and BreakThroughSteps
 * helpers. Each test first creates a member, then opens screens by tapping views and picking up
 * the activity each tap starts, so the steps must run in screen order. The first test plays a
 * whole level and checks the wrong-question records the server stored. The others check the N2
 * bank's level list and the confirm dialog shown on leaving a level midway.
 */
package com.zenbemex.sakura.ui.question

import android.view.View
import android.widget.TextView
import app.test.BreakThroughSteps
import app.test.CourseSteps
import app.test.MineSteps
import app.test.PracticeSteps
import app.test.TestBackend
import backend.text
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.activity.JLPTTypeSelectActivity
import com.zenbemex.sakura.ui.question.activity.QuestionBankBreakThroughActivity2
import com.zenbemex.sakura.ui.vocabulary.activity.BreakThroughLevelListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Question-bank break-through (individual training): a level played through from the home page. */
@RunWith(RobolectricTestRunner::class)
class QuestionBankBreakThroughTest {

    @Test
    fun aQuestionLevelPassedFromTheHomePageEarnsItsCoins() {
        val member = CourseSteps.newMember()
        val levels = PracticeSteps.fromHome(R.id.rcl_uee_individual_training, BreakThroughLevelListActivity::class.java)
        PracticeSteps.row(PracticeSteps.list(levels, R.id.rcv), 0)
        assertEquals("题库挑战（高考日语）", levels.findViewById<TextView>(R.id.tv_title).text.toString())
        // The rule button shows the lexicon's level rule.
        levels.findViewById<View>(R.id.rl_btn).performClick()
        // A lambda rather than a value: the rule fragment is looked up again on every call, so
        // waitFor can poll until it is attached with a view.
        val rule = { levels.supportFragmentManager.findFragmentByTag("levelRule")?.view }
        TestBackend.waitFor { rule() != null }
        assertEquals("每关答对60%即可过关，首次过关奖励学习币。", rule()!!.findViewById<TextView>(R.id.tv_content).text.toString())
        app.login.SizeHolder.size = 0
        PracticeSteps.row(PracticeSteps.list(levels, R.id.rcv), 0).performClick()
        val play = MineSteps.next(levels, QuestionBankBreakThroughActivity2::class.java)
        val submit = play.findViewById<TextView>(R.id.rtv_submit)
        PracticeSteps.row(PracticeSteps.list(play, R.id.rcv_options), 0)
        assertEquals("q1", play.findViewById<TextView>(R.id.rtv_question_id).text.toString())
        BreakThroughSteps.answer(play, "rightIden", false)
        assertEquals("(T﹏T)错误~", play.findViewById<TextView>(R.id.tv_detail).text.toString())
        // Questions 2 to 5 are answered right after the wrong first one. That makes 4 of 5 right,
        // or 80%, above the 60% pass mark in the rule text, and 4 in a row gives the streak line
        // checked below.
        for (question in 2..5) {
            assertEquals("继续", submit.text.toString())
            submit.performClick()
            BreakThroughSteps.answer(play, "rightIden", true)
        }
        assertEquals("连对4题！(^∇^)", play.findViewById<TextView>(R.id.tv_result).text.toString())
        BreakThroughSteps.submitPassed(play, member)
        // Only the wrongly answered q1 is kept as a wrong question for the member.
        assertEquals(listOf("q1"), member.records("wrongQuestions").map { text(it["questionId"]) })
    }

    @Test
    fun theN2BankRowListsItsLevels() {
        CourseSteps.newMember()
        val jlpt = PracticeSteps.fromHome(R.id.fl_grading_N2, JLPTTypeSelectActivity::class.java)
        PracticeSteps.tapInRow(PracticeSteps.list(jlpt), 0)
        val levels = MineSteps.next(jlpt, BreakThroughLevelListActivity::class.java)
        assertEquals("1.N2 语法", PracticeSteps.row(PracticeSteps.list(levels), 0).findViewById<TextView>(R.id.tvLevelName).text.toString())
    }

    @Test
    fun leavingALevelMidwayAsksFirst() {
        CourseSteps.newMember()
        val levels = PracticeSteps.fromHome(R.id.rcl_uee_individual_training, BreakThroughLevelListActivity::class.java)
        PracticeSteps.row(PracticeSteps.list(levels, R.id.rcv), 0).performClick()
        val play = MineSteps.next(levels, QuestionBankBreakThroughActivity2::class.java)
        PracticeSteps.row(PracticeSteps.list(play, R.id.rcv_options), 0)
        play.findViewById<View>(R.id.iv_back).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("闯关还未结束，确定放弃闯关返回上一页吗？", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        // Cancel keeps the level open. The back button is then pressed again, and getLatestDialog
        // returns that newer dialog, whose OK finishes the activity.
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(play.isFinishing)
        play.findViewById<View>(R.id.iv_back).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(play.isFinishing)
    }
}
