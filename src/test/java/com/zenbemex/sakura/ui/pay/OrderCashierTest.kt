/*
 * Opens OrderCashierActivity directly, with the extras the VIP and coin screens pass, for a new
 * member per test. It then checks what the server records and what the screen does when the
 * payment answers. Orders are read from the member's records in the backend store. WeChat's answer
 * and the gateway's notice are both injected through ShopSteps, so a payment completes only when
 * the test sends them. Each test uses its own phone, so members and orders do not mix.
 */
package com.zenbemex.sakura.ui.pay

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.test.MineSteps
import app.test.ShopSteps
import app.test.TestBackend
import backend.Member
import backend.number
import backend.text
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The cashier: the order detail, the order created for the chosen payment, and the payment's answer. */
@RunWith(RobolectricTestRunner::class)
class OrderCashierTest {

    /** A new member at the cashier for [extra] = [id] (as the VIP and coin screens start it). */
    private fun cashier(phone: String, type: Int, extra: String, id: String): Pair<Member, OrderCashierActivity> {
        MineSteps.newMember(phone)
        // Looked up after creation to get the store's member, whose records and VIP fields the
        // assertions read.
        val member = TestBackend.server.store.memberByPhone(phone)!!
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderCashierActivity::class.java)
            .putExtra(extra, id).putExtra("type", type)
        val cashier = Robolectric.buildActivity(OrderCashierActivity::class.java, intent).setup().visible().get()
        // The cashier is returned only once the goods name has loaded, so the price fields can be
        // read straight away.
        TestBackend.waitFor { cashier.findViewById<TextView>(R.id.tv_goods_name).text.isNotEmpty() }
        return member to cashier
    }

    /**
     * Copies the records under the store's lock, since backend threads may add to them while the
     * test reads.
     */
    private fun orders(member: Member) = synchronized(TestBackend.server.store) { member.records("orders").toList() }

    @Test
    fun aWechatPaymentTheUserCancelsLeavesTheOrderUnpaid() {
        val (member, cashier) = cashier("13900000053", 0, "vipId", "vip-s-3")
        assertEquals("超级会员（3个月）", cashier.findViewById<TextView>(R.id.tv_goods_name).text.toString())
        // Worked numbers: the ¥68.00 order price less the 10.00 discount gives the ¥58.00 payable.
        assertEquals("¥58.00", cashier.findViewById<TextView>(R.id.tv_price).text.toString())
        assertEquals("-10.00元", cashier.findViewById<TextView>(R.id.tv_favorable_price).text.toString())
        assertEquals("¥68.00", cashier.findViewById<TextView>(R.id.tv_order_price).text.toString())
        val pay = cashier.findViewById<View>(R.id.tv_pay_btn)
        pay.performClick()
        TestBackend.waitFor { orders(member).isNotEmpty() }
        // Tapping pay creates the order, with the default payment choice stored as payType "0".
        assertEquals("0", text(orders(member)[0]["payType"]))
        // The button stays disabled until WeChat answers.
        assertFalse(pay.isEnabled)
        ShopSteps.wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast())
        assertTrue(pay.isEnabled)
        assertFalse(cashier.isFinishing)
        // A cancelled payment leaves the order at status 0 and the member without VIP.
        assertEquals(0, number(orders(member)[0]["status"])?.toInt())
        assertFalse(member.isVip)
    }

    @Test
    fun aWechatPaymentThatFailsLetsTheUserPayAgain() {
        // Type 7 with sakuraCoinId starts a coin purchase, while VIP purchases use type 0 with
        // vipId.
        val (_, cashier) = cashier("13900000153", 7, "sakuraCoinId", "coin-300")
        assertEquals("¥28.00", cashier.findViewById<TextView>(R.id.tv_price).text.toString())
        val pay = cashier.findViewById<View>(R.id.tv_pay_btn)
        pay.performClick()
        TestBackend.waitFor { !pay.isEnabled }
        ShopSteps.wechatAnswers(BaseResp.ErrCode.ERR_COMM)
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
        // A failure re-enables pay just as a cancel does, so the user can try again.
        assertTrue(pay.isEnabled)
    }

    @Test
    fun aPaidWechatPaymentClosesTheCashier() {
        val (member, cashier) = cashier("13900000353", 0, "vipId", "vip-q-3")
        cashier.findViewById<View>(R.id.tv_pay_btn).performClick()
        TestBackend.waitFor { orders(member).isNotEmpty() }
        // The payment gateway's notice, then WeChat's answer: both only from test code.
        ShopSteps.gatewayNotice(text(orders(member)[0]["orderNo"]))
        ShopSteps.wechatAnswers(BaseResp.ErrCode.ERR_OK)
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertTrue(cashier.isFinishing)
        // Only after both messages does the cashier close and the member's vipIden become 1.
        assertEquals(1, member.vipIden)
    }

    /** Opens the promotion-code field, types [code] and confirms it. */
    private fun enterCode(cashier: OrderCashierActivity, code: String) {
        cashier.findViewById<View>(R.id.rtv_promo_code_pass).performClick()
        cashier.findViewById<EditText>(R.id.edt_promo_code).setText(code)
        val confirm = cashier.findViewById<View>(R.id.rtv_confirm)
        // The helper fails early if opening the code field did not show its confirm button.
        assertEquals(View.VISIBLE, confirm.visibility)
        confirm.performClick()
    }

    @Test
    fun aPromotionCodeLowersThePriceOfTheOrder() {
        val (member, cashier) = cashier("13900000052", 0, "vipId", "vip-s-3")
        enterCode(cashier, "STUDY2024")
        val discount = cashier.findViewById<TextView>(R.id.tv_promo_code_price)
        // Worked numbers: the code takes another 10.00 off, so ¥58.00 becomes ¥48.00, and the
        // order created afterwards carries payPrice 48.
        TestBackend.waitFor { discount.text.toString() == "-10.00元" }
        assertEquals("¥48.00", cashier.findViewById<TextView>(R.id.tv_price).text.toString())
        assertEquals("STUDY2024", cashier.findViewById<TextView>(R.id.rtv_promo_code_pass).text.toString())
        cashier.findViewById<View>(R.id.ll_ali_pay).performClick()
        // The pay button ignores a tap within 800 ms (wall clock) of the code's confirm tap; a user's comes later.
        app.login.SizeHolder.lastClickTime = 0
        cashier.findViewById<View>(R.id.tv_pay_btn).performClick()
        TestBackend.waitFor { orders(member).isNotEmpty() }
        assertEquals(48.0, number(orders(member)[0]["payPrice"])!!.toDouble(), 0.001)
    }

    @Test
    fun aCodeThatDoesNotApplyIsRefusedAndThePriceStays() {
        val (_, cashier) = cashier("13900000152", 7, "sakuraCoinId", "coin-60")
        enterCode(cashier, "COURSE20")
        TestBackend.waitFor { ShadowToast.getTextOfLatestToast() == "优惠码无效或不适用于该商品" }
        // The refused code leaves coin-60 at its ¥6.00 price.
        assertEquals("¥6.00", cashier.findViewById<TextView>(R.id.tv_price).text.toString())
    }
}
