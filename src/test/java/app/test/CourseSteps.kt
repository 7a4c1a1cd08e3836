package app.test

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Member
import backend.Store
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.course.activity.CourseDetailVideoListActivity
import com.zenbemex.sakura.ui.course.activity.CourseIntroduceActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.atomic.AtomicInteger

/** Steps the course tests share. */
object CourseSteps {
    private val phones = AtomicInteger()

    /**
     * A new account on the server (as if registered) with [coins] Sakura coins and the courses
     * [owns], logged in on this device; tests that change what a member owns use one so they don't depend on each other.
     */
    fun newMember(coins: Long = 0, owns: List<String> = emptyList()): Member {
        val phone = "135%08d".format(phones.incrementAndGet())
        val member = synchronized(TestBackend.server.store) {
            TestBackend.server.store.addMember(phone, "123456").also { m ->
                m.balance = coins
                // Courses bought earlier, recorded as the server records a paid order.
                val now = System.currentTimeMillis()
                owns.forEach { m.records("owned").add(mutableMapOf("type" to 1, "id" to it, "beginTime" to now, "expireTime" to now + 365 * Store.DAY)) }
            }
        }
        TestBackend.login(phone, "123456")
        return member
    }

    /** Opens a course's introduction the way a catalogue row does and waits for its reply. */
    fun introduce(courseId: String): CourseIntroduceActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseIntroduceActivity::class.java)
            .putExtra("courseId", courseId).putExtra("isPush", false)
        val intro = Robolectric.buildActivity(CourseIntroduceActivity::class.java, intent).setup().visible().get()
        TestBackend.waitFor { intro.findViewById<TextView>(R.id.tv_course_name).text.isNotEmpty() }
        return intro
    }

    /** Opens a course's video list from the [intent] its starter built and waits for the videos. */
    fun videoList(intent: Intent): CourseDetailVideoListActivity {
        val list = Robolectric.buildActivity(CourseDetailVideoListActivity::class.java, intent).setup().visible().get()
        TestBackend.waitFor { (list.findViewById<RecyclerView>(R.id.rcv).childCount) > 0 }
        return list
    }
}
