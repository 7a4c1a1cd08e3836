package app.test

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.Member
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.IndexActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicInteger

/** Steps the topic, textbook and listening practice tests share. */
object PracticeSteps {
    private val phones = AtomicInteger()

    /** A new account on the server, logged in on this device, so a test's trials, answers and purchases are its own. */
    fun newMember(): Member {
        // The screens' 800 ms tap guards keep the last tap's wall-clock time in statics; tests tap sooner than a user.
        app.login.SizeHolder.size = 0
        val phone = "13720%06d".format(phones.incrementAndGet())
        val member = synchronized(TestBackend.server.store) { TestBackend.server.store.addMember(phone, "123456") }
        TestBackend.login(phone, "123456")
        return member
    }

    /** The main screen on its home tab, its page shown. */
    fun home(): Pair<IndexActivity, View> {
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().visible().get()
        return index to index.homeFragment.requireView()
    }

    /** Starts the activity [from] asked for last, checking it is [cls]. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started from $from")
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().visible().get()
    }

    /** The row at [position] of [list] once the server's reply has filled it, scrolled into view. */
    fun row(list: RecyclerView, position: Int): View {
        TestBackend.waitFor { list.scrollToPosition(position); list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps a child [id] of the row at [position]. */
    fun tapInRow(list: RecyclerView, position: Int, id: Int = View.NO_ID) {
        val row = row(list, position)
        (if (id == View.NO_ID) row else row.findViewById(id)).performClick()
    }

    fun list(activity: Activity, id: Int = R.id.rcv): RecyclerView = activity.findViewById(id)
}
