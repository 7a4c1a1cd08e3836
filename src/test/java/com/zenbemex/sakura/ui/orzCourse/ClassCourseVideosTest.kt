/*
 * Walks a logged-in member from the Mine tab's class entry to the class page, its course list, a
 * course's video list and the player. MineSteps.next picks up each started activity, and
 * TestBackend.waitFor holds until each list has loaded from the backend.
 */
package com.zenbemex.sakura.ui.orzCourse

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.test.MineSteps
import app.test.TestBackend
import com.xiao.nicevideoplayer.NiceVideoPlayer
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.classInfo.activity.MemberClassMainActivity
import com.zenbemex.sakura.ui.orzCourse.activity.CourseListActivity
import com.zenbemex.sakura.ui.orzCourse.activity.CourseVideoListActivity
import com.zenbemex.sakura.ui.orzCourse.activity.CourseVideoPlayActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The institution's courses of the member's class: course list, its videos, the player. */
@RunWith(RobolectricTestRunner::class)
class ClassCourseVideosTest {

    @Test
    fun aCourseVideoOpensInThePlayer() {
        TestBackend.login("13800000002")
        val index = MineSteps.mineTab()
        MineSteps.click(MineSteps.mine(index)!!.requireView(), R.id.itv_my_class)
        val page = MineSteps.next(index, MemberClassMainActivity::class.java)
        // The class page is used only after its class name has loaded.
        TestBackend.waitFor { page.findViewById<TextView>(R.id.tv_class_name)?.text?.isNotEmpty() == true }
        MineSteps.click(page.window.decorView, R.id.ll_orz_course)
        val courses = MineSteps.next(page, CourseListActivity::class.java)
        val courseRows = courses.findViewById<RecyclerView>(R.id.rcv)
        // Exactly one course row is expected; tapping it opens the video list, whose header shows
        // that course's name.
        TestBackend.waitFor { courseRows.childCount == 1 }
        courseRows.getChildAt(0).performClick()
        val videos = MineSteps.next(courses, CourseVideoListActivity::class.java)
        assertEquals("高一日语同步课", videos.findViewById<TextView>(R.id.tv_course_name).text.toString())
        val videoRows = videos.findViewById<RecyclerView>(R.id.rcv)
        TestBackend.waitFor { videoRows.childCount == 2 }
        // Index 1 is the second video row, the one opened next.
        assertEquals("第2課 同步讲解", videoRows.getChildAt(1).findViewById<TextView>(R.id.tv_title).text.toString())
        videoRows.getChildAt(1).performClick()
        val player = MineSteps.next(videos, CourseVideoPlayActivity::class.java)
        val video = player.findViewById<NiceVideoPlayer>(R.id.nice_video_player)
        assertEquals("https://media.example/video/class/ov2.mp4", video.l)
        TestBackend.waitFor { video.j() }
    }
}
