/*
 * Tests the vocabulary break-through from the home page's level list through one level to its
 * outcome. Each test first creates a new member on the test backend, then opens the level list and
 * taps rows to start a level. It answers words through BreakThroughSteps and then checks the
 * member's backend records and balance. The first test passes a level and checks that this opens
 * the next level. The second fails a level and checks that the failure popup appears and nothing
 * is recorded.
 */
package com.zenbemex.sakura.ui.vocabulary

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.test.BreakThroughSteps
import app.test.CourseSteps
import app.test.MineSteps
import app.test.PracticeSteps
import app.test.TestBackend
import backend.text
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.vocabulary.activity.BreakThroughLevelListActivity
import com.zenbemex.sakura.ui.vocabulary.activity.VocabularyBreakThroughActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Vocabulary break-through: the level list, a level played through and its result popup. */
@RunWith(RobolectricTestRunner::class)
class BreakThroughTest {

    /**
     * Reads the text of the TextView with this id in the activity; it throws if the activity has
     * no such view.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Every answer goes through the same "answerIden" string; only the right-or-wrong choice
     * varies.
     */
    private fun answer(play: Activity, right: Boolean) = BreakThroughSteps.answer(play, "answerIden", right)

    @Test
    fun aVocabularyLevelPassedFromTheHomePageEarnsItsCoins() {
        val member = CourseSteps.newMember()
        val levels = PracticeSteps.fromHome(R.id.rcl_uee_breakthrough, BreakThroughLevelListActivity::class.java)
        // The second level stays shut until the first is passed.
        PracticeSteps.row(PracticeSteps.list(levels, R.id.rcv), 1).performClick()
        // Tapping the locked second row must start no activity at all.
        assertEquals(null, shadowOf(levels).peekNextStartedActivity())
        // Clears the shared tap guard so this tap, coming straight after the last one, is not
        // swallowed.
        app.login.SizeHolder.size = 0
        PracticeSteps.row(PracticeSteps.list(levels, R.id.rcv), 0).performClick()
        assertEquals("词库挑战（高考日语）", text(levels, R.id.tv_title))
        // The first level's word count as shown on the list.
        assertEquals("10", text(levels, R.id.tv_count))
        val play = MineSteps.next(levels, VocabularyBreakThroughActivity::class.java)
        val submit = play.findViewById<TextView>(R.id.rtv_submit)
        PracticeSteps.row(PracticeSteps.list(play, R.id.rcv_options), 0)
        // The first word answered wrong: its meaning is fetched and shown.
        answer(play, false)
        TestBackend.waitFor { text(play, R.id.tv_paraphrase_content).isNotEmpty() }
        assertEquals("名词：学校", text(play, R.id.tv_paraphrase_content))
        assertEquals("继续", submit.text.toString())
        // Words 2 to 5 are answered right, so four of the five answers are right; each "继续" click
        // moves on to the next word.
        for (word in 2..5) {
            submit.performClick()
            answer(play, true)
        }
        // Only one answer was wrong, so just that word (wd1) is stored among the member's wrong
        // words.
        BreakThroughSteps.submitPassed(play, member)
        assertEquals(listOf("wd1"), member.records("wrongWords").map { text(it["wordId"]) })
        // The list reloads on the pass: the second level is the one to play now. (The row's tap
        // guard counts every tap, so each try starts it afresh, as a user's slower taps would.)
        TestBackend.waitFor {
            // Reset on every try, because each retry tap would otherwise fall inside the guard
            // window of the tap before it.
            app.login.SizeHolder.size = 0
            PracticeSteps.row(PracticeSteps.list(levels, R.id.rcv), 1).performClick()
            shadowOf(levels).peekNextStartedActivity() != null
        }
        // The started intent carries the second level's id, which shows the reload unlocked it.
        assertEquals("w6-2", shadowOf(levels).nextStartedActivity.getStringExtra("levelId"))
    }

    @Test
    fun aVocabularyLevelWithTooFewRightAnswersFailsAndEarnsNothing() {
        val member = CourseSteps.newMember()
        val levels = PracticeSteps.fromHome(R.id.rcl_uee_breakthrough, BreakThroughLevelListActivity::class.java)
        PracticeSteps.row(PracticeSteps.list(levels, R.id.rcv), 0).performClick()
        val play = MineSteps.next(levels, VocabularyBreakThroughActivity::class.java)
        val submit = play.findViewById<TextView>(R.id.rtv_submit)
        PracticeSteps.row(PracticeSteps.list(play, R.id.rcv_options), 0)
        // Only words 1 and 2 are answered right (two of five), which is too few to pass.
        for (word in 1..5) {
            // From the second word on, the submit button first moves to the next word.
            if (word > 1) submit.performClick()
            answer(play, word <= 2)
        }
        // After the fifth answer, this click submits the level and brings up the result popup.
        submit.performClick()
        val popups = shadowOf(RuntimeEnvironment.getApplication())
        // The popup is shown after the submit call returns, so the test waits until it is showing.
        TestBackend.waitFor { popups.latestPopupWindow?.isShowing == true }
        val popup = popups.latestPopupWindow.contentView
        assertEquals("闯关失败~", popup.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.tvTip).visibility)
        // A failed level leaves the balance at zero and stores no level record.
        assertEquals(0L, member.balance)
        assertTrue(member.records("levels").isEmpty())
    }
}
