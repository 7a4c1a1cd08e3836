/*
 * Drives the home tab through the shared test backend. Each test seeds or strips server state with
 * CourseSteps, StudySteps or the server's store, then opens the tab with PracticeSteps.home. It
 * then polls the views with TestBackend.waitFor until the asynchronous answers land. Counters are
 * read as plain strings from their TextViews, so every expected value is the exact formatted text.
 * The login-gate tests read the next started activity from the Robolectric shadow of
 * IndexActivity.
 */
package com.zenbemex.sakura.ui.index

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.test.CourseSteps
import app.test.PracticeSteps
import app.test.StudySteps
import app.test.TestBackend
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.login.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home tab: the member's today counters, the question bank counters, pull to refresh and its login gates. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Fails with a readable assertion instead of a null pointer when nothing was started; each
     * call consumes the intent it returns.
     */
    private fun nextStarted(index: IndexActivity): Intent = shadowOf(index).nextStartedActivity ?: throw AssertionError("nothing started")

    @Test
    fun pullingTheHomePageDownRefreshesTodaysCounters() {
        val member = CourseSteps.newMember()
        StudySteps.answerQuestion("q1", "q1-A")
        val (_, home) = PracticeSteps.home()
        val refresh = home.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // The page refreshes itself on opening: the member, today's answers and the bank's counters.
        TestBackend.waitFor { text(home, R.id.rtv_text_count) == "1" && refresh.D0 == RefreshState.None && text(home, R.id.rtv_word_count).isNotEmpty() }
        assertEquals(member.nickName, text(home, R.id.tv_user_name))
        assertEquals("100%", text(home, R.id.rtv_correct_Answer))
        assertEquals("入门", text(home, R.id.tv_promotion_situation))
        // The bank counters come from the backend's seeded question bank, which gives 10 questions
        // and 10 words here.
        assertEquals("10", text(home, R.id.rtv_question_count))
        assertEquals("10", text(home, R.id.rtv_word_count))

        // Two more answers, one of them wrong, then a pull brings the new counts.
        StudySteps.answerQuestion("q2", "q2-A")
        StudySteps.answerQuestion("q3", "q3-B")
        StudySteps.pullDown(refresh)
        // Checked right after the pull, before the backend answers, so the layout is caught while
        // still refreshing.
        assertEquals(RefreshState.Refreshing, refresh.D0)
        TestBackend.waitFor { refresh.D0 == RefreshState.None }
        // Worked numbers: three answers in all, two of them right, give 2/3 = 66.7%, which the
        // page shows as "66%", cut rather than rounded.
        assertEquals("3", text(home, R.id.rtv_text_count))
        assertEquals("66%", text(home, R.id.rtv_correct_Answer))
    }

    @Test
    fun loggedOutTheHomePageShowsTheBankAndSendsPersonalTilesToLogin() {
        TestBackend.server
        val (index, home) = PracticeSteps.home()
        // Logged out, the bank counters still load, while the personal counter shows "--" instead
        // of a number.
        TestBackend.waitFor { text(home, R.id.rtv_word_count) == "10" }
        assertEquals("点击登录", text(home, R.id.tv_user_name))
        assertEquals("--", text(home, R.id.rtv_text_count))
        home.findViewById<View>(R.id.ll_my_wrong_topic).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted(index).component!!.className)
    }

    @Test
    fun anExpiredLoginOnTheHomePageOpensTheLoginScreen() {
        CourseSteps.newMember()
        // The server no longer knows the stored login.
        synchronized(TestBackend.server.store) { TestBackend.server.store.tokens.clear() }
        val (index, _) = PracticeSteps.home()
        // peek leaves the intent in place, so nextStarted can still read it on the next line.
        TestBackend.waitFor { shadowOf(index).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, nextStarted(index).component!!.className)
    }
}
