package app.test

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import cn.sharesdk.framework.PlatformDb
import cn.sharesdk.framework.ShareSDK
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.index.fragment.MineFragment
import com.zenbemex.sakura.ui.setting.activity.SettingMainActivity
import com.zenbemex.sakura.view.customView.CustomSettingItemView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Steps the account and settings tests share: the Mine tab, the next screen started, typing, toasts. */
object AccountSteps {
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The main screen on its Mine tab, and its member page. */
    fun mineTab(): Pair<IndexActivity, MineFragment> {
        TestBackend.server
        return MineSteps.mineTab().let { it to MineSteps.mine(it)!! }
    }

    /** Logs a fresh account of the server's in and opens Settings from the Mine tab. */
    fun openSettings(phone: String): SettingMainActivity {
        MineSteps.newMember(phone)
        val (index, mine) = mineTab()
        click(mine.requireView(), R.id.itv_setting)
        return MineSteps.next(index, SettingMainActivity::class.java)
    }

    /** The tip text of a settings row. */
    fun tip(activity: Activity, id: Int): String = activity.findViewById<CustomSettingItemView>(id)!!.getTipsTV().text.toString()

    /** The small title (value) of a settings row. */
    fun small(activity: Activity, id: Int): String = activity.findViewById<CustomSettingItemView>(id)!!.getSmallTitleTV().text.toString()

    /**
     * The platform's SDK answers that the user authorised (the ShareSDK stand-in never does): its
     * account data is filled in and the listener the app set hears the user-info completion.
     */
    fun platformAuthorises(name: String, account: Map<String, String>) {
        val platform = ShareSDK.getPlatform(name)
        PlatformDb::class.java.getDeclaredField("values").apply { isAccessible = true }
            .let { @Suppress("UNCHECKED_CAST") (it.get(platform.db) as MutableMap<String, String>) }
            .putAll(account)
        platform.platformActionListener.onComplete(platform, 8, hashMapOf("sex" to "1"))
    }

    fun type(root: View, id: Int, text: String) = root.findViewById<EditText>(id).setText(text)

    fun click(root: View, id: Int) = root.findViewById<View>(id).performClick().also { idle() }

    /** Waits until a toast with [text] is shown. */
    fun waitToast(text: String) = TestBackend.waitFor { ShadowToast.getTextOfLatestToast()?.toString() == text }
}
