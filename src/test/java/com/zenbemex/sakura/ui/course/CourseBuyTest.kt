/*
 * Covers buying a course. Course 1 is sold for money: the buy button opens the cashier with type
 * 1. Paying through the ll_ali_pay option ends in a failure toast here, and the server then holds
 * one order with status 0 and no owned course. Course 2 is exchanged for coins: with 150 coins the
 * exchange goes through and 50 are left, while with 20 it is refused and nothing changes. The
 * checks read the member's server-side records and balance directly, through the handle that
 * CourseSteps.newMember returns.
 */
package com.zenbemex.sakura.ui.course

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.test.CourseSteps
import app.test.TestBackend
import backend.number
import backend.text
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.course.activity.MyCourseActivity
import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity
import com.zenbemex.sakura.ui.pay.activity.PaySuccessActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Buying a course with money (up to the payment, which ends unpaid here) or with Sakura coins. */
@RunWith(RobolectricTestRunner::class)
class CourseBuyTest {

    @Test
    fun buyingACourseOpensTheCashierAndAnUnpaidOrderGrantsNothing() {
        // The returned handle reads this member's records and coin balance from the backend's
        // store.
        val member = CourseSteps.newMember()
        val intro = CourseSteps.introduce("1")
        val buy = intro.findViewById<TextView>(R.id.tv_buy_course)
        assertEquals("立即购买", buy.text.toString())
        buy.performClick()
        val intent = shadowOf(intro).nextStartedActivity
        assertEquals(OrderCashierActivity::class.java.name, intent.component!!.className)
        // The cashier is started with type 1; the 0 default would show that the extra was missing.
        assertEquals(1, intent.getIntExtra("type", 0))
        val cashier = Robolectric.buildActivity(OrderCashierActivity::class.java, intent).setup().visible().get()
        // The goods name is filled from the server's reply, so the test waits for it before
        // comparing.
        TestBackend.waitFor { cashier.findViewById<TextView>(R.id.tv_goods_name).text.isNotEmpty() }
        assertEquals("零基础日语入门：从五十音到简单会话", cashier.findViewById<TextView>(R.id.tv_goods_name).text.toString())
        cashier.findViewById<View>(R.id.ll_ali_pay).performClick()
        val pay = cashier.findViewById<View>(R.id.tv_pay_btn)
        pay.performClick()
        // The payment ends in a failure toast here, and the pay button is still enabled
        // afterwards, so the member can try again.
        TestBackend.waitFor { ShadowToast.getTextOfLatestToast() == "支付失败" }
        assertTrue(pay.isEnabled)
        // The backend's threads write the store, so it is read under its lock; toList takes the
        // rows out before the lock is released.
        val orders = synchronized(TestBackend.server.store) { member.records("orders").toList() }
        assertEquals(listOf("1"), orders.map { text(it["productId"]) })
        // The only order is for course 1 and has status 0. Together with an empty owned list, the
        // test takes this as an unpaid order that grants nothing.
        assertEquals(0, number(orders[0]["status"])?.toInt())
        assertTrue(member.records("owned").isEmpty())
    }

    @Test
    fun thePaySuccessScreenLeadsToMyCoursesOrHome() {
        CourseSteps.newMember()
        val intent = Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity::class.java).putExtra("courseId", "1")
        val success = Robolectric.buildActivity(PaySuccessActivity::class.java, intent).setup().get()
        success.findViewById<View>(R.id.rtv_to_detail).performClick()
        assertEquals(MyCourseActivity::class.java.name, shadowOf(success).nextStartedActivity.component!!.className)
        // After opening my courses, the success screen also finishes itself.
        assertTrue(success.isFinishing)
        // A second instance is built, because the first one has finished after its tap.
        val again = Robolectric.buildActivity(PaySuccessActivity::class.java, intent).setup().get()
        again.findViewById<View>(R.id.rtv_to_home).performClick()
        assertEquals(IndexActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun exchangingACourseSpendsCoinsAndUnlocksIt() {
        val member = CourseSteps.newMember(coins = 150)
        val intro = CourseSteps.introduce("2")
        val buy = intro.findViewById<TextView>(R.id.tv_buy_course)
        assertEquals("马上兑换", buy.text.toString())
        buy.performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // The coin figure in the popup matches the 150 coins the member was given.
        assertEquals("150樱花币", popup.contentView.findViewById<TextView>(R.id.tv_sakura_coin).text.toString())
        popup.contentView.findViewById<View>(R.id.rtv_exchange).performClick()
        TestBackend.waitFor { buy.text.toString() == "您已拥有此课程，点击进入学习" }
        // The balance goes from 150 to 50, so this exchange cost 100 coins.
        assertEquals(50L, member.balance)
    }

    @Test
    fun anExchangeWithTooFewCoinsIsRefused() {
        val member = CourseSteps.newMember(coins = 20)
        val intro = CourseSteps.introduce("2")
        intro.findViewById<View>(R.id.tv_buy_course).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.rtv_exchange).performClick()
        // With 20 coins the server refuses the exchange. The balance stays 20 and the button keeps
        // its exchange label, so nothing was charged or granted.
        TestBackend.waitFor { ShadowToast.getTextOfLatestToast() == "学习币不足" }
        assertEquals(20L, member.balance)
        assertEquals("马上兑换", intro.findViewById<TextView>(R.id.tv_buy_course).text.toString())
    }
}
