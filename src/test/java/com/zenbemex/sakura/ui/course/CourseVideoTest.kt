/*
 * Exercises an owned course's video list and player, the refusal of a course the member does not
 * own, and offline downloads. CourseSteps builds members, introduction screens and the video list.
 * Screens start DownloaderService, but the test builds it itself and calls startCommand, which
 * stands for the system running it. Downloads are checked on disk under AppPaths.courseDownloadDir
 * plus the course name, each lesson as its title plus .mp4. The player's resume point comes from
 * PlayHistoryManager, which the test seeds before building the player.
 */
package com.zenbemex.sakura.ui.course

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.login.AppPaths
import app.test.CourseSteps
import app.test.TestBackend
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MediaPlayerActivity
import com.zenbemex.sakura.ui.course.activity.CourseDetailVideoListActivity
import com.zenbemex.sakura.ui.course.activity.DownLoadingActivity
import com.zenbemex.sakura.ui.course.activity.FinishDownloadActivity
import com.zenbemex.sakura.ui.course.activity.MyCourseActivity
import com.zenbemex.sakura.ui.course.service.DownloaderService
import history.PlayHistoryManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/** Watching an owned course's videos and downloading them for offline use. */
@RunWith(RobolectricTestRunner::class)
class CourseVideoTest {

    /**
     * Returns the laid-out row at that position; it is null until the list has bound that many
     * rows.
     */
    private fun row(list: CourseDetailVideoListActivity, position: Int) =
        list.findViewById<RecyclerView>(R.id.rcv).getChildAt(position)

    @Test
    fun anOwnedCourseListsItsVideosAndPlaysThem() {
        // Owning course 1 turns the introduction's button into the enter-to-learn label checked
        // below.
        CourseSteps.newMember(owns = listOf("1"))
        val intro = CourseSteps.introduce("1")
        val learn = intro.findViewById<TextView>(R.id.tv_buy_course)
        assertEquals("您已拥有此课程，点击进入学习", learn.text.toString())
        learn.performClick()
        val list = CourseSteps.videoList(shadowOf(intro).nextStartedActivity)
        assertEquals("第1讲 五十音：あ行・か行", row(list, 0).findViewById<TextView>(R.id.tv_vl_name).text.toString())
        // The row shows its duration as minutes and seconds, here 12:00.
        assertEquals("12:00", row(list, 0).findViewById<TextView>(R.id.tv_vl_duration).text.toString())
        row(list, 1).findViewById<View>(R.id.rl_vl_player).performClick()
        // Not on Wi-Fi: the player opens once the user agrees to use mobile data.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(MediaPlayerActivity::class.java.name, intent.component!!.className)
        // The intent carries only the path; the duration below is registered under a full address
        // that ends with this path.
        assertEquals("/video/1/2.mp4", intent.getStringExtra("videoUrl"))
        // An owned video has key frame -1, whereas the trial lesson had 120.
        assertEquals(-1, intent.getIntExtra("keyFrame", 0))
        // The member left it at minute 5 last time; the media host knows it is twelve minutes long.
        PlayHistoryManager.getInstance(RuntimeEnvironment.getApplication()).updateProgress("/video/1/2.mp4", 300_000)
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("https://media.cdn.example/video/1/2.mp4", HashMap<String, String>()),
            MediaMetadataRetriever.METADATA_KEY_DURATION, "720000")
        val player = Robolectric.buildActivity(MediaPlayerActivity::class.java, intent).setup()
        TestBackend.waitFor { player.get().mediaPlayer!!.isPlaying }
        // The range allows up to one second of play, since waitFor moves the clock on in 100 ms
        // turns before it sees playback.
        assertTrue(player.get().mediaPlayer!!.currentPosition in 300_000L..301_000L)
        // Paused ten seconds later and played again, it goes on from where it was paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val play = player.get().findViewById<View>(R.id.playButton)
        play.performClick()
        // The position is read after the first click has paused playback; the second click must
        // resume from exactly this point.
        val pausedAt = player.get().mediaPlayer!!.currentPosition
        play.performClick()
        assertTrue(player.get().mediaPlayer!!.isPlaying)
        assertEquals(pausedAt, player.get().mediaPlayer!!.currentPosition)
        player.destroy()
    }

    @Test
    fun aCourseNotOwnedShowsNoVideos() {
        CourseSteps.newMember()
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseDetailVideoListActivity::class.java)
            .putExtra("courseId", "1").putExtra("courseName", "零基础日语入门：从五十音到简单会话")
        val list = Robolectric.buildActivity(CourseDetailVideoListActivity::class.java, intent).setup().get()
        TestBackend.waitFor { ShadowToast.getTextOfLatestToast() == "请先购买该课程" }
        // When the server refuses the list, the screen never sets an adapter, so it stays null.
        assertEquals(null, list.adapter)
    }

    @Test
    fun aDownloadedVideoIsKeptOnTheDeviceAndPlaysFromThere() {
        CourseSteps.newMember()
        val name = "日语发音技巧（免费）"
        // A free course is open to any member: its introduction leads to the videos, not to a cashier.
        val intro = CourseSteps.introduce("3")
        val learn = intro.findViewById<TextView>(R.id.tv_buy_course)
        assertEquals("您已拥有此课程，点击进入学习", learn.text.toString())
        learn.performClick()
        val list = CourseSteps.videoList(shadowOf(intro).nextStartedActivity)
        val mark = { row(list, 0).findViewById<TextView>(R.id.tv_vl_download_mark) }
        assertEquals("下载", mark().text.toString())
        mark().performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick() // download on mobile data
        // After the mobile-data consent, the row shows its waiting state until the service runs.
        TestBackend.waitFor { mark().text.toString() == "等待中" }
        // The system runs the download service the screen started.
        val start = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(DownloaderService::class.java.name, start.component!!.className)
        // Flags 0 and start id 1: the first start of this service instance.
        Robolectric.buildService(DownloaderService::class.java, start).create().startCommand(0, 1)
        TestBackend.waitFor { mark().text.toString() == "已下载" }
        // The folder path is courseDownloadDir with the course name appended, and the file is
        // named after the lesson.
        val folder = File(AppPaths.courseDownloadDir + name)
        assertTrue(File(folder, "长音与促音.mp4").isFile)
        // The mark now opens the course's downloads, which play from the device.
        mark().performClick()
        val downloads = Robolectric.buildActivity(FinishDownloadActivity::class.java, shadowOf(list).nextStartedActivity).setup().visible().get()
        val rows = downloads.findViewById<RecyclerView>(R.id.rcv)
        // The downloads screen lists exactly the one video that was downloaded.
        assertEquals(1, rows.adapter!!.itemCount)
        rows.getChildAt(0).performClick()
        val play = shadowOf(downloads).nextStartedActivity
        // Local playback is marked by the title LOCAL_VIDEO and uses the file's absolute path
        // instead of a server path.
        assertEquals("LOCAL_VIDEO", play.getStringExtra("title"))
        assertEquals(File(folder, "长音与促音.mp4").absolutePath, play.getStringExtra("videoUrl"))
    }

    @Test
    fun theDownloadQueueIsPausedAndStartedFromMyCourses() {
        // Owning course 2 lets the list be opened directly from an intent, without going through
        // the introduction.
        CourseSteps.newMember(owns = listOf("2"))
        val name = "高考日语语法精讲"
        val list = CourseSteps.videoList(Intent(RuntimeEnvironment.getApplication(), CourseDetailVideoListActivity::class.java)
            .putExtra("courseId", "2").putExtra("courseName", name))
        row(list, 1).findViewById<View>(R.id.tv_vl_download_mark).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The service is built once and kept, so the second start command below reaches the same
        // instance and its queue.
        val service = Robolectric.buildService(DownloaderService::class.java, app.nextStartedService).create().startCommand(0, 1)
        // Queued, not yet running: my courses shows the queue, which opens the download screen.
        val mine = Robolectric.buildActivity(MyCourseActivity::class.java).setup().get()
        val progress = mine.findViewById<View>(R.id.download_progress_layout)
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals("第2讲 动词的て形", mine.findViewById<TextView>(R.id.downloading_title_text).text.toString())
        progress.performClick()
        val queue = Robolectric.buildActivity(DownLoadingActivity::class.java, shadowOf(mine).nextStartedActivity).setup().visible().get()
        val state = { queue.findViewById<RecyclerView>(R.id.recycler).getChildAt(0).findViewById<TextView>(R.id.tvDowningState).text.toString() }
        assertEquals("等待中", state())
        assertEquals("全部暂停", queue.findViewById<TextView>(R.id.text).text.toString())
        // action_layout toggles between pausing all and starting all; its label shows which one
        // the next tap does.
        queue.findViewById<View>(R.id.action_layout).performClick()
        // Once paused, the row offers to continue. The course folder is still empty, so nothing
        // was written while the item was paused.
        TestBackend.waitFor { state() == "继续" }
        assertEquals("全部开始", queue.findViewById<TextView>(R.id.text).text.toString())
        assertTrue(File(AppPaths.courseDownloadDir + name).listFiles().orEmpty().isEmpty())
        // Starting all again (on mobile data, once agreed) downloads it and empties the queue.
        queue.findViewById<View>(R.id.action_layout).performClick()
        // Starting again on mobile data asks for consent once more; agreeing makes the screen
        // start the service again.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        // That new intent goes to the same service instance with start id 2, which runs the queued
        // download.
        service.withIntent(app.nextStartedService).startCommand(0, 2)
        // The queue's adapter empties once the download has finished, and the file then exists on
        // disk.
        TestBackend.waitFor { queue.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount == 0 }
        assertTrue(File(AppPaths.courseDownloadDir + name, "第2讲 动词的て形.mp4").isFile)
    }
}
