package app.test

import android.app.Activity
import android.content.Intent
import android.view.View
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.index.fragment.MineFragment
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Steps shared by the tests that start from the main screen's Mine tab. */
object MineSteps {
    /** A fresh account on the backend (so tests don't share its records), logged in, with [balance] coins when given; returns its phone. */
    fun newMember(phone: String, balance: Long? = null): String {
        val server = TestBackend.server
        synchronized(server.store) {
            val member = server.store.memberByPhone(phone) ?: server.store.addMember(phone, "123456")
            if (balance != null) member.balance = balance
        }
        TestBackend.login(phone, "123456")
        return phone
    }

    /** The main screen opened on the Mine tab. */
    fun mineTab(): IndexActivity {
        val index = Robolectric.buildActivity(IndexActivity::class.java, Intent().putExtra("index", 4)).setup().visible().get()
        TestBackend.waitFor { mine(index)?.view != null }
        return index
    }

    /** The Mine tab's member page (first page of its pager). */
    fun mine(index: IndexActivity): MineFragment? =
        index.supportFragmentManager.fragments.firstOrNull { it is MineFragment } as MineFragment?

    /** Builds the activity [from] started last, checking its class. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started from $from")
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().visible().get()
    }

    fun click(root: View, id: Int) = root.findViewById<View>(id).performClick()
}
