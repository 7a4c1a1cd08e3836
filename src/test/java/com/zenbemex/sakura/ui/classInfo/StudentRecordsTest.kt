/*
 * Checks the three record screens a student opens from the class page: attendance, exams and
 * homework. classPage logs in the seed student and waits until the class name is filled. Only then
 * is a record button tapped. Attendance is checked for the current level. Exams and homework have
 * nothing at that level, so the test picks the first level in a popup PickerView and waits for
 * that level's rows. Each screen shows a summary line in rtv_absent_from_work, which the checks
 * read alongside the rows.
 */
package com.zenbemex.sakura.ui.classInfo

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.test.MineSteps
import app.test.TestBackend
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.classInfo.activity.MemberClassMainActivity
import com.zenbemex.sakura.ui.classInfo.activity.StudentAttendancesRecordActivity
import com.zenbemex.sakura.ui.classInfo.activity.StudentExamRecordActivity
import com.zenbemex.sakura.ui.classManager.activity.StudentWorksRecordActivity
import com.zenbemex.sakura.view.customView.PickerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The student's attendance, exam and homework records, opened from the class page (seed student 张三). */
@RunWith(RobolectricTestRunner::class)
class StudentRecordsTest {

    /**
     * The login comes first, so the Mine tab and the class page act for the seed student.
     */
    private fun classPage(): MemberClassMainActivity {
        TestBackend.login("13800000002")
        val index = MineSteps.mineTab()
        MineSteps.click(MineSteps.mine(index)!!.requireView(), R.id.itv_my_class)
        val page = MineSteps.next(index, MemberClassMainActivity::class.java)
        // Waits for a non-empty class name, so the page's reply has landed before any record
        // button is tapped.
        TestBackend.waitFor { page.findViewById<TextView>(R.id.tv_class_name)?.text?.isNotEmpty() == true }
        return page
    }

    /**
     * Taps the view with this id anywhere under the page's window, then returns the screen of the
     * given class that the tap started.
     */
    private fun <T : Activity> open(page: MemberClassMainActivity, id: Int, cls: Class<T>): T {
        MineSteps.click(page.window.decorView, id)
        return MineSteps.next(page, cls)
    }

    /**
     * All three record screens use the list id rcv, so one helper serves them all.
     */
    private fun rows(screen: Activity) = screen.findViewById<RecyclerView>(R.id.rcv)

    /**
     * Reads a text view in a laid-out row, row 0 by default. It fails if that row is not bound
     * yet, so callers wait on childCount first.
     */
    private fun text(screen: Activity, id: Int, row: Int = 0) =
        rows(screen).getChildAt(row).findViewById<TextView>(id).text.toString()

    private fun summary(screen: Activity) = screen.findViewById<TextView>(R.id.rtv_absent_from_work).text.toString()

    @Test
    fun recordsOfTheCurrentLevelAreListed() {
        val page = classPage()
        val attendances = open(page, R.id.ll_attendances, StudentAttendancesRecordActivity::class.java)
        // One attendance row, which the summary below counts as one absence.
        TestBackend.waitFor { rows(attendances).childCount == 1 }
        assertEquals("缺勤", text(attendances, R.id.rtv_status))
        assertEquals("本学期缺勤次数：1", summary(attendances))
    }

    @Test
    fun filteringByLevelShowsThatLevelsRecords() {
        val page = classPage()
        // The class's current level has no exam or homework yet; the first level has.
        val exams = open(page, R.id.ll_exam_record, StudentExamRecordActivity::class.java)
        // Zero exams at the current level shows that the screen's first load is done before the
        // filter is changed.
        TestBackend.waitFor { summary(exams) == "本学期总计：0条考试记录" }
        MineSteps.click(exams.window.decorView, R.id.rl_btn)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // Index 0 selects the first level; OK then applies it, and the screen reloads that level's
        // exams.
        popup.findViewById<PickerView>(R.id.pv).setSelected(0)
        MineSteps.click(popup, R.id.btn_ok)
        TestBackend.waitFor { rows(exams).childCount == 1 }
        assertEquals("128分", text(exams, R.id.tv_student_score))
        assertEquals("测试时间：90分钟", text(exams, R.id.tv_exam_time))

        val works = open(page, R.id.ll_works, StudentWorksRecordActivity::class.java)
        TestBackend.waitFor { summary(works) == "本学期缺交作业次数：0" }
        // The tap guard compares wall-clock times, so the wait runs in real time. waitFor keeps
        // idling the looper meanwhile, so the works screen's load goes on.
        val tapped = System.currentTimeMillis()
        TestBackend.waitFor { System.currentTimeMillis() - tapped > 800 } // the filter ignores taps within 800 ms of the last
        MineSteps.click(works.window.decorView, R.id.rl_btn)
        val popup2 = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        popup2.findViewById<PickerView>(R.id.pv).setSelected(0)
        MineSteps.click(popup2, R.id.btn_ok)
        // The first level has two homework rows; the summary shows one of them missed.
        TestBackend.waitFor { rows(works).childCount == 2 }
        assertEquals("本学期缺交作业次数：1", summary(works))
    }
}
