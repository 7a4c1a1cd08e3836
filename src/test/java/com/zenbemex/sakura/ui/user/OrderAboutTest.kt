/*
 * Seeds a fresh member's orders and coupons straight into the test backend's store, opens the
 * orders screen from the Mine tab, and reads rows from each pager page's list. row finds the
 * fragment of the given class among the screen's fragments and returns the view at an adapter
 * position, or null while that position is not bound; the waits poll on this. Orders are checked
 * for their state and reduction, and coupons for their price, their condition and a second page
 * loaded on scroll.
 */
package com.zenbemex.sakura.ui.user

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.test.MineSteps
import app.test.ShopSteps
import app.test.TestBackend
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.user.activity.OrderAboutActivity
import com.zenbemex.sakura.ui.user.fragment.MyCouponsFragment
import com.zenbemex.sakura.ui.user.fragment.MyOrdersFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My orders and coupons, from the Mine tab. */
@RunWith(RobolectricTestRunner::class)
class OrderAboutTest {

    @Test
    fun ordersShowTheirStateAndCouponsTheirDiscount() {
        MineSteps.newMember("13900000054")
        val store = TestBackend.server.store
        val member = store.memberByPhone("13900000054")!!
        val now = System.currentTimeMillis()
        // The store is shared with the backend's server, so it is changed under its lock.
        synchronized(store) {
            // SO1 is paid: the listed price is 68 and the paid price is 58.
            member.records("orders").add(mutableMapOf("orderNo" to "SO1", "orderName" to "超级会员（3个月）", "orderPrice" to 68, "payPrice" to 58,
                "status" to 1, "createTime" to now, "payTime" to now))
            member.records("orders").add(mutableMapOf("orderNo" to "SO2", "orderName" to "60学习币", "orderPrice" to 6, "payPrice" to 6,
                "status" to 0, "createTime" to now))
            // 24 older coupons, so the list has a second page.
            member.records("coupons").addAll(0, (1..24).map { mutableMapOf("discountPrice" to it, "conditionPrice" to 100, "beginTime" to now, "expiryTime" to now + 86_400_000L) })
        }
        val screen = ShopSteps.openFromMine(R.id.itv_my_orders, OrderAboutActivity::class.java)
        fun row(page: Class<*>, position: Int): View? = screen.supportFragmentManager.fragments.firstOrNull { page.isInstance(it) }
            ?.view?.findViewById<RecyclerView>(R.id.rcv)?.findViewHolderForAdapterPosition(position)?.itemView
        // Waiting for position 1 makes sure both orders are bound before either is read.
        TestBackend.waitFor { row(MyOrdersFragment::class.java, 1) != null }
        val unpaid = row(MyOrdersFragment::class.java, 0)!!
        assertEquals("60学习币", unpaid.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("未付款", unpaid.findViewById<TextView>(R.id.tv_order_status).text.toString())
        val paid = row(MyOrdersFragment::class.java, 1)!!
        assertEquals("实付款", paid.findViewById<TextView>(R.id.tv_order_status).text.toString())
        // The reduction is orderPrice minus payPrice: 68 - 58 = 10, shown as "-¥ 10.0".
        assertEquals("-¥ 10.0", paid.findViewById<TextView>(R.id.tv_reduction).text.toString())

        // Switches the pager to its second page, the coupons.
        screen.findViewById<ViewPager2>(R.id.vp).currentItem = 1
        TestBackend.waitFor { row(MyCouponsFragment::class.java, 0) != null }
        val coupon = row(MyCouponsFragment::class.java, 0)!!
        assertEquals("10.0", coupon.findViewById<TextView>(R.id.tv_price).text.toString())
        assertEquals("满50.0元可用", coupon.findViewById<TextView>(R.id.tv_condition_price_details).text.toString())
        // Scrolled to its end, the list loads the second page once.
        val coupons = screen.supportFragmentManager.fragments.first { it is MyCouponsFragment }.requireView().findViewById<RecyclerView>(R.id.rcv)
        // Scrolling to position 19 reaches the end of the first 20 rows, which must bring in the
        // next page.
        coupons.scrollToPosition(19)
        TestBackend.waitFor { coupons.adapter!!.itemCount > 20 }
        // 25 rows: the 24 coupons added here and one more from the store.
        assertEquals(25, coupons.adapter!!.itemCount)
    }
}
