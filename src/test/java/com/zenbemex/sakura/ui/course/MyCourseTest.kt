/*
 * Drives the my-courses screen under Robolectric against the test backend, starting from a member
 * who owns courses "1" and "2" with the second one's expiry moved into the past. The test deletes
 * the expired course from its row dialog, opens the course that is still valid, then removes it
 * through the multi-select delete. After each deletion it checks the server store. The store is
 * shared with the backend, so every read or write of it happens inside a `synchronized` block on
 * it.
 */
package com.zenbemex.sakura.ui.course

import android.view.View
import android.widget.TextView
import app.test.CourseSteps
import app.test.PracticeSteps
import app.test.TestBackend
import backend.text
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.course.activity.CourseDetailVideoListActivity
import com.zenbemex.sakura.ui.course.activity.MyCourseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** My courses: the courses the member owns, opening one, deleting an expired one and deleting chosen ones. */
@RunWith(RobolectricTestRunner::class)
class MyCourseTest {

    @Test
    fun myCoursesListsOwnedCoursesAndDeletesAnExpiredOne() {
        val member = CourseSteps.newMember(owns = listOf("1", "2"))
        // Index 1 is the second owned record, course "2". Its expiry is set 1000 ms in the past
        // before the screen opens at the next line, so the list loads it as expired.
        synchronized(TestBackend.server.store) { member.records("owned")[1]["expireTime"] = System.currentTimeMillis() - 1000 }
        val mine = PracticeSteps.fromHome(R.id.ll_my_course, MyCourseActivity::class.java)
        // This is a lambda rather than a value, so each call reads the fragment's list as it is
        // after any reload.
        val rows = { mine.selectedCourseFragment.recyclerView!! }
        TestBackend.waitFor { rows().childCount == 2 }
        val name = { i: Int -> rows().getChildAt(i).findViewById<TextView>(R.id.tv_my_course_name).text.toString() }
        assertEquals("高考日语语法精讲", name(1))
        assertEquals("已过期", rows().getChildAt(1).findViewById<TextView>(R.id.tv_my_course_status).text.toString())
        rows().getChildAt(1).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick() // "删除"
        TestBackend.waitFor { rows().childCount == 1 }
        // The record is still found by id after the deletion, so the server marks it `hidden`
        // instead of removing it.
        assertEquals(true, synchronized(TestBackend.server.store) { member.records("owned").first { text(it["id"]) == "2" }["hidden"] })
        // A course still valid opens its videos.
        rows().getChildAt(0).performClick()
        // `nextStartedActivity` consumes the intent that the row click queued.
        val videos = shadowOf(mine).nextStartedActivity
        assertEquals(CourseDetailVideoListActivity::class.java.name, videos.component!!.className)
        assertEquals("1", videos.getStringExtra("courseId"))
        // The delete button of the selected courses: chosen courses go once confirmed.
        val delete = mine.findViewById<View>(R.id.delete_container)
        assertEquals(View.VISIBLE, delete.visibility)
        // This press switches the list into selection mode, the row click then selects course "1",
        // and the fragment's own `delete` button asks for confirmation.
        delete.performClick()
        rows().getChildAt(0).performClick()
        mine.selectedCourseFragment.requireView().findViewById<View>(R.id.delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick() // "删除"
        TestBackend.waitFor { rows().childCount == 0 }
        // With course "1" hidden as well, the list reloads to zero rows, which is what the
        // preceding wait checks.
        assertEquals(true, synchronized(TestBackend.server.store) { member.records("owned").first { text(it["id"]) == "1" }["hidden"] })
    }
}
