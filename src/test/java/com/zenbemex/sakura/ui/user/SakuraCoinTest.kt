/*
 * Tests the coin wallet, which is opened for a new member with a set balance either from the Mine
 * tab or from the Home tab. Every test waits for both of the wallet's adapters before reading it.
 * An exchange taps an item's button and confirms the CommonDialog, then checks both the store
 * balance and the count on screen. Buying coins stops at the cashier intent. The history test adds
 * coin records in the store first, then reads the first row of whichever pager page is showing.
 */
package com.zenbemex.sakura.ui.user

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.test.MineSteps
import app.test.PracticeSteps
import app.test.ShopSteps
import app.test.TestBackend
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity
import com.zenbemex.sakura.ui.user.activity.MySakuraCoinDetailActivity
import com.zenbemex.sakura.ui.user.activity.SakuraCoinUseDetailActivity
import com.zenbemex.sakura.ui.user.fragment.SakuraCoinUseFragment
import androidx.viewpager.widget.ViewPager
import backend.addCoins
import org.junit.Assert.assertEquals
import ui.dialog2.CommonDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The coin wallet: balance, exchange items and coin packages. */
@RunWith(RobolectricTestRunner::class)
class SakuraCoinTest {

    /** The wallet of a new member with [balance] coins, from the Mine tab or, with [fromHome], the Home tab. */
    private fun openWallet(phone: String, balance: Long, fromHome: Boolean = false): MySakuraCoinDetailActivity {
        MineSteps.newMember(phone, balance)
        val wallet = if (!fromHome) ShopSteps.openFromMine(R.id.ll_sakura_coin, MySakuraCoinDetailActivity::class.java)
            else PracticeSteps.fromHome(R.id.ll_my_sakura_coin, MySakuraCoinDetailActivity::class.java)
        // Waits until exchangeAdapter and sellsAdapter are both set, so the tests can read rows
        // and the price.
        TestBackend.waitFor { wallet.exchangeAdapter != null && wallet.sellsAdapter != null }
        return wallet
    }

    /** Clicks the exchange button of the first item and confirms the dialog it asks. */
    private fun exchangeFirstItem(wallet: MySakuraCoinDetailActivity) {
        val list = wallet.findViewById<RecyclerView>(R.id.rcv_item)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_exchange).performClick()
        // Takes the last CommonDialog shown, since other kinds of dialogs may have been shown
        // earlier in the test.
        val confirm = ShadowDialog.getShownDialogs().last { it is CommonDialog }
        assertEquals(true, confirm.isShowing)
        confirm.findViewById<View>(R.id.tv_ok).performClick()
    }

    @Test
    fun theWalletShowsTheBalanceExchangesAnItemAndBuysCoinsAtTheCashier() {
        val wallet = openWallet("13900000047", 300)
        assertEquals("300", wallet.findViewById<TextView>(R.id.tv_count).text.toString())
        assertEquals(2, wallet.findViewById<RecyclerView>(R.id.rcv_item).adapter!!.itemCount)
        assertEquals("¥ 6.00元", wallet.findViewById<TextView>(R.id.rtv_buy_coin).text.toString())

        exchangeFirstItem(wallet)
        val member = TestBackend.server.store.memberByPhone("13900000047")!!
        // 300 minus 100 left means the first item costs 200 coins.
        TestBackend.waitFor { member.balance == 100L }
        // Waits on the label separately, because the screen may show the new count later than the
        // store holds it.
        TestBackend.waitFor { wallet.findViewById<TextView>(R.id.tv_count).text.toString() == "100" }
        // vipIden stays 0, so this exchange does not make the member a VIP.
        assertEquals(0, member.vipIden)

        wallet.findViewById<TextView>(R.id.rtv_buy_coin).performClick()
        val intent = shadowOf(wallet).nextStartedActivity
        assertEquals(OrderCashierActivity::class.java.name, intent.component!!.className)
        // The buy button starts the cashier with package "coin-60" and type 7, the one priced as ¥
        // 6.00元 above.
        assertEquals("coin-60", intent.getStringExtra("sakuraCoinId"))
        assertEquals(7, intent.getIntExtra("type", 0))
    }

    @Test
    fun anExchangeWithoutEnoughCoinsIsRefused() {
        val wallet = openWallet("13900000147", 50, fromHome = true)
        exchangeFirstItem(wallet)
        // 50 coins is less than the 200 the first item costs, so the exchange is refused with a
        // toast and the balance stays at 50.
        TestBackend.waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.toString() == "学习币不足" }
        assertEquals(50L, TestBackend.server.store.memberByPhone("13900000147")!!.balance)
    }

    @Test
    fun theHistoryListsCoinsEarnedAndSpent() {
        val store = TestBackend.server.store
        MineSteps.newMember("13900000048")
        synchronized(store) {
            val m = store.memberByPhone("13900000048")!!
            store.addCoins(m, 30, "领取奖励：题库闯关达人")
            store.addCoins(m, -20, "解锁试卷")
        }
        val wallet = openWallet("13900000048", 10)
        wallet.findViewById<View>(R.id.rtv_detail).performClick()
        val history = MineSteps.next(wallet, SakuraCoinUseDetailActivity::class.java)
        val pager = history.findViewById<ViewPager>(R.id.vp)
        // Finds the history fragment whose isExpenses flag matches the pager's page, where page 1
        // means expenses, and returns its first row, or null while that row is not yet bound.
        fun row(): View? {
            val page = history.supportFragmentManager.fragments.filterIsInstance<SakuraCoinUseFragment>()
                .firstOrNull { it.isExpenses == (pager.currentItem == 1) }
            return page?.view?.findViewById<RecyclerView>(R.id.rcv)?.findViewHolderForAdapterPosition(0)?.itemView
        }
        TestBackend.waitFor { row() != null }
        assertEquals("领取奖励：题库闯关达人", row()!!.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals("+30", row()!!.findViewById<TextView>(R.id.tv_num).text.toString())
        // Moving to page 1 makes row() read the expenses list, where the spent 20 shows as -20.
        pager.currentItem = 1
        TestBackend.waitFor { row() != null }
        assertEquals("解锁试卷", row()!!.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals("-20", row()!!.findViewById<TextView>(R.id.tv_num).text.toString())
    }
}
