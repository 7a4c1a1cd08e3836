package app.test

import android.content.Intent
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.course.activity.CourseIntroduceActivity
import org.robolectric.Robolectric

/** Steps the course tests share. */
object CourseSteps {
    /** Opens a course's introduction the way a catalogue row does and waits for its reply. */
    fun introduce(courseId: String): CourseIntroduceActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseIntroduceActivity::class.java)
            .putExtra("courseId", courseId).putExtra("isPush", false)
        val intro = Robolectric.buildActivity(CourseIntroduceActivity::class.java, intent).setup().visible().get()
        TestBackend.waitFor { intro.findViewById<TextView>(R.id.tv_course_name).text.isNotEmpty() }
        return intro
    }
}
