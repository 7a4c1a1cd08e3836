/*
 * Covers textbook unit practice reached from the home page's first textbook. A free lesson's first
 * level is opened, its one question answered through the two-step submit, and the result popup and
 * the stored answer record are checked. Row 3 of the unit list is a locked lesson: without the
 * book it leads to the cashier with the book's id and type. With an owned record of that same id
 * and type in the server store, it opens its levels and the unlock bar is hidden.
 */
package com.zenbemex.sakura.ui.exam

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.test.CourseSteps
import app.test.MineSteps
import app.test.PracticeSteps
import app.test.ShopSteps
import app.test.TestBackend
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.activity.CourseUnitLevelListActivity
import com.zenbemex.sakura.ui.exam.activity.CourseUnitListActivity
import com.zenbemex.sakura.ui.exam.activity.CourseUnitQuestionMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Textbook unit practice: the book's units from the home page, a lesson's levels and their questions; locked lessons. */
@RunWith(RobolectricTestRunner::class)
class TextbookUnitTest {

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The home page's first textbook (必修一, not bought): its unit list. */
    private fun firstBook(): CourseUnitListActivity {
        // The book is opened from the home page tile `rcl_study_f`.
        return PracticeSteps.fromHome(R.id.rcl_study_f, CourseUnitListActivity::class.java)
    }

    @Test
    fun aFreeLessonsLevelIsAnsweredToItsResult() {
        val member = CourseSteps.newMember()
        val book = firstBook()
        // Unit 1's header, its free lesson, unit 2's header, its locked lesson.
        val lesson = PracticeSteps.row(PracticeSteps.list(book), 1)
        assertEquals("会話：自己紹介", lesson.findViewById<TextView>(R.id.tv_course_name).text.toString())
        // Only the start of the unlock bar's label is checked.
        assertTrue(text(book, R.id.rtv_unlock).startsWith("¥19.90元解锁"))
        lesson.performClick()

        val levels = MineSteps.next(book, CourseUnitLevelListActivity::class.java)
        PracticeSteps.tapInRow(PracticeSteps.list(levels), 0)
        assertEquals("第1課 はじめまして", text(levels, R.id.tv_unit_title))
        val practice = MineSteps.next(levels, CourseUnitQuestionMainActivity::class.java)
        assertEquals("基础练习", text(practice, R.id.tv_title))
        // Option 0 of the level's one question is the right answer, as shown by the correct count
        // of 1 in the result popup.
        PracticeSteps.tapInRow(PracticeSteps.list(practice, R.id.rcv_options), 0)
        // The first press submits the answers and relabels the button. Only the second press opens
        // the result popup.
        practice.findViewById<View>(R.id.rtv_submit).performClick()
        assertEquals("答题完毕,提交", text(practice, R.id.rtv_submit))
        practice.findViewById<View>(R.id.rtv_submit).performClick()

        val result = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals("答题正确：1", result.findViewById<TextView>(R.id.tv_exam_correct_count).text.toString())
        // The answer record reaches the server asynchronously, so the wait reads the store under
        // its lock until a record appears.
        TestBackend.waitFor { synchronized(TestBackend.server.store) { member.records("answers").isNotEmpty() } }
        assertEquals(true, member.records("answers").single()["correct"])
    }

    @Test
    fun aLockedLessonOffersTheBookAtTheCashier() {
        CourseSteps.newMember()
        val book = firstBook()
        PracticeSteps.tapInRow(PracticeSteps.list(book), 3)
        val cashier = ShopSteps.unlockAtCashier(book, "lockCourseUnitDialog")
        // These extras identify the book at the cashier: id "en1" with type 5.
        assertEquals("en1", cashier.getStringExtra("bookId"))
        assertEquals(5, cashier.getIntExtra("type", 0))
    }

    @Test
    fun aBoughtBookOpensItsLockedLessons() {
        val member = CourseSteps.newMember()
        synchronized(TestBackend.server.store) {
            // The owned record uses the same type 5 and id "en1" that the cashier test receives.
            // It expires 86,400,000 ms (24 hours) from now, so the locked lesson counts as bought.
            member.records("owned").add(mutableMapOf("type" to 5, "id" to "en1", "expireTime" to System.currentTimeMillis() + 86_400_000))
        }
        val book = firstBook()
        PracticeSteps.tapInRow(PracticeSteps.list(book), 3)
        // Once the book is owned, tapping the locked row opens its levels and the unlock bar stays
        // `GONE`.
        assertEquals(View.GONE, book.findViewById<View>(R.id.fl_bottom_view).visibility)
        val levels = MineSteps.next(book, CourseUnitLevelListActivity::class.java)
        TestBackend.waitFor { text(levels, R.id.tv_course_name) == "会話：家族の紹介" }
    }
}
