package app.test

import android.content.Intent
import android.widget.TextView
import backend.Member
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.course.activity.CourseIntroduceActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.atomic.AtomicInteger

/** Steps the course tests share. */
object CourseSteps {
    private val phones = AtomicInteger()

    /**
     * A new account on the server (as if registered) with [coins] Sakura coins, logged in on this
     * device; tests that change what a member owns use one so they don't depend on each other.
     */
    fun newMember(coins: Long = 0): Member {
        val phone = "139%08d".format(phones.incrementAndGet())
        val member = synchronized(TestBackend.server.store) {
            TestBackend.server.store.addMember(phone, "123456").also { it.balance = coins }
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
}
