/*
 * Builds wrong answers through StudySteps and opens the wrong-answer notebook from the Home page.
 * Questions are on fragment 0, and words are on fragment 1 behind their tab. Entries are removed
 * four ways: from a detail screen, by long press, by selecting rows, and by selecting all. After
 * each removal the test checks both the list's rows and the member's "wrongQuestions" or
 * "wrongWords" records in the store. Store reads hold the store's lock. The list shows the newest
 * entry first.
 */
package com.zenbemex.sakura.ui.user

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.test.CourseSteps
import app.test.MineSteps
import app.test.PracticeSteps
import app.test.StudySteps
import app.test.TestBackend
import backend.Member
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.user.activity.MyWrongLogListActivity
import com.zenbemex.sakura.ui.user.activity.MyWrongQuestionDetailActivity
import com.zenbemex.sakura.ui.user.activity.MyWrongWordDetailActivity
import com.zenbemex.sakura.ui.user.fragment.MyWrongQuestionLogListFragment
import com.zenbemex.sakura.ui.user.fragment.MyWrongWordLogListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ui.dialog2.CommonDialog

/** The wrong-answer notebook: wrong questions and wrong words, each viewed and removed. */
@RunWith(RobolectricTestRunner::class)
class WrongNotebookTest {

    /** The notebook opened from the home page's "my wrong questions" row. */
    private fun notebook(): MyWrongLogListActivity = PracticeSteps.fromHome(R.id.ll_my_wrong_topic, MyWrongLogListActivity::class.java)

    /**
     * Counts 0 while the list or its adapter is still null, so waitFor can poll before the page is
     * built.
     */
    private fun count(list: RecyclerView?) = list?.adapter?.itemCount ?: 0

    /**
     * Reads the title of every row, in adapter order.
     */
    private fun titles(list: RecyclerView) = (0 until count(list)).map { PracticeSteps.row(list, it).findViewById<TextView>(R.id.tv_title).text.toString() }

    private fun rows(fragment: androidx.fragment.app.Fragment) = fragment.requireView().findViewById<RecyclerView>(R.id.rcv)

    /**
     * Reads the question ids under the store's lock, in record order.
     */
    private fun wrongQuestions(member: Member) = synchronized(TestBackend.server.store) { member.records("wrongQuestions").map { it["questionId"] } }

    /** Presses the positive button of the confirmation dialog on screen. */
    private fun confirm() {
        // Picks the last CommonDialog shown, which is the confirmation just raised.
        ShadowDialog.getShownDialogs().last { it is CommonDialog }.findViewById<View>(R.id.tv_ok).performClick()
    }

    @Test
    fun aWrongQuestionIsListedViewedAndRemoved() {
        val member = CourseSteps.newMember()
        // Of these three answers, two are wrong and end up listed.
        StudySteps.answerQuestion("q1", "q1-B")
        StudySteps.answerQuestion("q2", "q2-A")
        StudySteps.answerQuestion("q3", "q3-C")
        val notebook = notebook()
        val page = notebook.fragments[0] as MyWrongQuestionLogListFragment
        TestBackend.waitFor { count(rows(page)) == 2 }
        assertEquals(listOf("図書館___本を読みます。", "私___学生です。"), titles(rows(page)))

        // The newest entry opens with the question and its options.
        PracticeSteps.row(rows(page), 0).performClick()
        val detail = MineSteps.next(notebook, MyWrongQuestionDetailActivity::class.java)
        TestBackend.waitFor { detail.findViewById<TextView>(R.id.tv_content).text.isNotEmpty() }
        assertEquals("図書館___本を読みます。", detail.findViewById<TextView>(R.id.tv_content).text.toString())
        val options = detail.findViewById<RecyclerView>(R.id.rcv_item)
        TestBackend.waitFor { options.childCount == 4 }

        // Removing it deletes it on the server and drops its row from the list.
        detail.findViewById<View>(R.id.rtv_remove).performClick()
        TestBackend.waitFor { detail.isFinishing }
        // Only q1 is left in the store once the newest entry is removed.
        assertEquals(listOf("q1"), wrongQuestions(member))
        TestBackend.waitFor { count(rows(page)) == 1 }
        assertEquals(listOf("私___学生です。"), titles(rows(page)))
    }

    @Test
    fun wrongQuestionsAreDeletedByLongPressOrBySelection() {
        val member = CourseSteps.newMember()
        // All three answers are B, so all three are wrong.
        for (q in listOf("q1", "q2", "q3")) StudySteps.answerQuestion(q, "$q-B")
        val notebook = notebook()
        val page = notebook.fragments[0] as MyWrongQuestionLogListFragment
        TestBackend.waitFor { count(rows(page)) == 3 }

        // A long press asks, then deletes that entry.
        PracticeSteps.row(rows(page), 0).performLongClick()
        confirm()
        TestBackend.waitFor { count(rows(page)) == 2 }
        assertEquals(listOf("q1", "q2"), wrongQuestions(member))

        // The select button turns on selection; the chosen entry is deleted after confirming.
        notebook.findViewById<View>(R.id.rl_btn).performClick()
        assertEquals(View.VISIBLE, notebook.findViewById<View>(R.id.ll_bottom_button).visibility)
        // The list is now q2 then q1, so row 1 is q1, and q2 is all that remains after the delete.
        PracticeSteps.row(rows(page), 1).performClick()
        notebook.findViewById<View>(R.id.tv_delete).performClick()
        confirm()
        TestBackend.waitFor { count(rows(page)) == 1 }
        assertEquals(listOf("q2"), wrongQuestions(member))
        // The bottom buttons hide again after a delete.
        assertEquals(View.GONE, notebook.findViewById<View>(R.id.ll_bottom_button).visibility)
    }

    @Test
    fun wrongWordsAreListedViewedAndRemoved() {
        val member = CourseSteps.newMember()
        // Two of these three word answers are wrong and end up listed.
        StudySteps.answerWord("wd1", "wd1_1")
        StudySteps.answerWord("wd2", "wd2_2")
        StudySteps.answerWord("wd3", "wd3_0")
        val notebook = notebook()
        StudySteps.tab(notebook.findViewById(R.id.tab), "我的错词").performClick()
        val page = notebook.fragments[1] as MyWrongWordLogListFragment
        // The page's view is null until its tab has been shown, so the check covers that first.
        TestBackend.waitFor { page.view != null && count(rows(page)) == 2 }
        assertEquals(listOf("先生（せんせい）", "学校（がっこう）"), titles(rows(page)))

        // A word opens with its options and explanation; removing it there drops its row.
        PracticeSteps.row(rows(page), 1).performClick()
        val detail = MineSteps.next(notebook, MyWrongWordDetailActivity::class.java)
        TestBackend.waitFor { detail.findViewById<TextView>(R.id.tv_paraphrase_content).text.toString() == "名词：学校" }
        TestBackend.waitFor { detail.findViewById<RecyclerView>(R.id.rcv_options).childCount == 4 }
        detail.findViewById<View>(R.id.rtv_remove).performClick()
        TestBackend.waitFor { detail.isFinishing }
        TestBackend.waitFor { count(rows(page)) == 1 }
        assertEquals(listOf("wd2"), synchronized(TestBackend.server.store) { member.records("wrongWords").map { it["wordId"] } })

        // Selecting all and deleting empties the notebook.
        notebook.findViewById<View>(R.id.rl_btn).performClick()
        // tv_all selects every row, so the delete that follows empties both the list and the
        // store.
        notebook.findViewById<View>(R.id.tv_all).performClick()
        notebook.findViewById<View>(R.id.tv_delete).performClick()
        confirm()
        TestBackend.waitFor { count(rows(page)) == 0 }
        assertTrue(synchronized(TestBackend.server.store) { member.records("wrongWords").isEmpty() })
    }
}
