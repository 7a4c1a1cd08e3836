package app.test

import android.app.Activity
import android.view.View
import app.ui.popup.PayDialog
import androidx.fragment.app.Fragment
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.index.fragment.MineFragment
import com.zenbemex.sakura.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** Steps the shop, coin and VIP tests share: the Mine tab and the screens its entries start. */
object ShopSteps {

    /** A fresh account on the backend (so tests don't share coins and orders), logged in; returns its token. */
    fun newMember(phone: String, balance: Long = 0): String {
        val store = TestBackend.server.store
        synchronized(store) { (store.memberByPhone(phone) ?: store.addMember(phone, "123456")).balance = balance }
        return TestBackend.login(phone, "123456")
    }

    /** The main screen on its Mine tab, with the member page shown. */
    fun mineTab(): Pair<IndexActivity, Fragment> {
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().visible().get()
        index.findViewById<View>(R.id.ll_personal_center).performClick()
        lateinit var mine: Fragment
        TestBackend.waitFor {
            index.supportFragmentManager.fragments.firstOrNull { it is MineFragment && it.view != null }
                ?.also { mine = it } != null
        }
        return index to mine
    }

    /** Clicks [id] on the Mine tab and starts the screen it opens, checking it is [cls]. */
    fun <T : Activity> openFromMine(id: Int, cls: Class<T>): T {
        val (index, mine) = mineTab()
        mine.requireView().findViewById<View>(id).performClick()
        return next(index, cls)
    }

    /** Starts the activity [from] asked for last, checking it is [cls]. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started from $from")
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().visible().get()
    }

    /** The payment gateway's paid notice for [orderNo], posted to the server as the gateway does. */
    fun gatewayNotice(orderNo: String) {
        val http = URL(TestBackend.server.url.trimEnd('/') + "/pay/notify").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.outputStream.use { it.write("orderNo=$orderNo".toByteArray()) }
        assertEquals(200, http.responseCode)
    }

    /**
     * WeChat's answer to the payment, as it reaches the app's pay-result screen, once the app has
     * handed the payment to WeChat (the order's reply is in and its pay dialog waits on the bus).
     */
    fun wechatAnswers(code: Int) {
        val bus = EventBus.getDefault()
        val subscribers = EventBus::class.java.getDeclaredField("bySubscriber").apply { isAccessible = true }
        TestBackend.waitFor { synchronized(bus) { (subscribers.get(bus) as Map<*, *>).keys.any { it is PayDialog } } }
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        entry.onResp(PayResp().apply { errCode = code })
        assertTrue(entry.isFinishing)
    }
}
