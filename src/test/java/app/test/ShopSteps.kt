package app.test

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity
import android.view.View
import app.ui.popup.PayDialog
import com.zenbemex.sakura.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Steps the shop, coin and VIP tests share: the Mine tab and the screens its entries start. */
object ShopSteps {
    /** Clicks [id] on the Mine tab and starts the screen it opens, checking it is [cls]. */
    fun <T : Activity> openFromMine(id: Int, cls: Class<T>): T {
        val (index, mine) = AccountSteps.mineTab()
        mine.requireView().findViewById<View>(id).performClick()
        return MineSteps.next(index, cls)
    }

    /** Taps 解锁 on the lock dialog [tag] that [screen] shows and returns the cashier it starts. */
    fun unlockAtCashier(screen: FragmentActivity, tag: String): Intent {
        TestBackend.waitFor { screen.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        val unlock = screen.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<TextView>(R.id.tv_ok)
        assertEquals("解锁", unlock.text.toString())
        unlock.performClick()
        val cashier = shadowOf(screen).nextStartedActivity
        assertEquals(OrderCashierActivity::class.java.name, cashier.component!!.className)
        return cashier
    }

    /** The payment gateway's paid notice for [orderNo], recorded by the server. */
    fun gatewayNotice(orderNo: String) = assertTrue(TestBackend.server.paidNotice(orderNo))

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
