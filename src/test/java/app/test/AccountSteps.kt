package app.test

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.index.fragment.MineFragment
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Steps the account and settings tests share: the Mine tab, the next screen started, typing, toasts. */
object AccountSteps {
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The main screen on its Mine tab; returns the member page. */
    fun mineTab(): Pair<IndexActivity, MineFragment> {
        TestBackend.server
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().visible().get()
        index.findViewById<View>(R.id.ll_personal_center).performClick()
        var mine: MineFragment? = null
        TestBackend.waitFor {
            mine = (index.supportFragmentManager.fragments + index.mineBaseFragment.childFragmentManager.fragments).filterIsInstance<MineFragment>().firstOrNull { it.view != null }
            mine != null
        }
        return index to mine!!
    }

    /** The screen [from] started last, created and shown. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started from $from")
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().visible().get()
    }

    fun type(root: View, id: Int, text: String) = root.findViewById<EditText>(id).setText(text)

    fun click(root: View, id: Int) = root.findViewById<View>(id).performClick().also { idle() }

    /** Waits until a toast with [text] is shown. */
    fun waitToast(text: String) = TestBackend.waitFor { ShadowToast.getTextOfLatestToast()?.toString() == text }
}
