/*
 * Reaches the member center from the Mine tab's VIP card or from the course list, waits for its
 * pages and packages to load, and follows the buy button into OrderCashierActivity. memberCenter
 * registers a new member and opens the center through the chosen card entry. page waits for a
 * fragment of the given class to have a view. buyPackage checks the price text and the intent the
 * cashier was started with. Each test uses its own phone.
 */
package com.zenbemex.sakura.ui.pay

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.test.AccountSteps
import app.test.MineSteps
import app.test.PracticeSteps
import app.test.TestBackend
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity
import com.zenbemex.sakura.ui.pay.activity.VipMemberCenterActivity
import com.zenbemex.sakura.ui.pay.activity.VipMemberCenterActivity2
import com.zenbemex.sakura.ui.IndexActivity
import org.robolectric.Robolectric
import com.zenbemex.sakura.ui.pay.fragment.QuestionLibraryVipFragment
import com.zenbemex.sakura.ui.pay.fragment.SuperVipMemberFragment
import com.zenbemex.sakura.view.customView.CustomVipIntroduceView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The member center: VIP packages with their privileges, bought at the cashier. */
@RunWith(RobolectricTestRunner::class)
class VipMemberCenterTest {

    /** Clicks the Mine tab's VIP entry [entry] and returns the member center it opens. */
    private fun memberCenter(phone: String, entry: Int): VipMemberCenterActivity2 {
        MineSteps.newMember(phone)
        val (index, mine) = AccountSteps.mineTab()
        val vip = mine.requireView().findViewById<CustomVipIntroduceView>(R.id.vip_view)
        // Both cards' prices fit in the height the view gives its content.
        listOf(R.id.tv_super_vip_price, R.id.tv_question_library_vip_price).forEach { assertTrue(vip.findViewById<View>(it).height > 0) }
        vip.findViewById<View>(entry).performClick()
        // next returns the VipMemberCenterActivity2 that the click started.
        return MineSteps.next(index, VipMemberCenterActivity2::class.java)
    }

    private fun <T : Fragment> page(center: VipMemberCenterActivity2, cls: Class<T>): T {
        // Assigned inside the wait's lambda and read only after waitFor returns, by which time the
        // lambda has found a match.
        lateinit var page: T
        TestBackend.waitFor {
            // A fragment counts only once its view exists, because the tests read views from it
            // straight away.
            center.supportFragmentManager.fragments.firstOrNull { cls.isInstance(it) && it.view != null }?.also { page = cls.cast(it)!! } != null
        }
        return page
    }

    /** Waits for the page's packages and privileges, checks the price button, then buys the chosen package; returns the goods name the cashier shows. */
    private fun buyPackage(center: VipMemberCenterActivity2, page: Fragment, price: String, vipId: String): String {
        val root = page.requireView()
        // The privilege list filling in is taken as the sign that the page's data has arrived.
        TestBackend.waitFor { (root.findViewById<RecyclerView>(R.id.rcv_privilege).adapter?.itemCount ?: 0) > 0 }
        assertEquals(price, root.findViewById<TextView>(R.id.tv_vip_price).text.toString())
        root.findViewById<View>(R.id.ll_submit).performClick()
        val cashier = MineSteps.next(center, OrderCashierActivity::class.java)
        assertEquals(vipId, cashier.intent.getStringExtra("vipId"))
        // VIP purchases start the cashier with type 0 and the package's id under vipId.
        assertEquals(0, cashier.intent.getIntExtra("type", -1))
        TestBackend.waitFor { cashier.findViewById<TextView>(R.id.tv_goods_name).text.isNotEmpty() }
        return cashier.findViewById<TextView>(R.id.tv_goods_name).text.toString()
    }

    @Test
    fun theSuperVipPageShowsItsPackagesAndOpensTheCashier() {
        val center = memberCenter("13900000050", R.id.ll_super_vip)
        val page = page(center, SuperVipMemberFragment::class.java)
        TestBackend.waitFor { page.packageAdapter != null }
        assertEquals(2, page.packageAdapter!!.itemCount)
        assertEquals("已优惠10.0元", page.requireView().findViewById<TextView>(R.id.tv_discount).text.toString())
        // Choosing 一年 makes it the package the cashier opens.
        PracticeSteps.tapInRow(page.requireView().findViewById(R.id.rcv_package), 1)
        // Row 1 is the twelve-month package: its button reads 168.0元 and it starts the cashier
        // with vip-s-12.
        assertEquals("超级会员（12个月）", buyPackage(center, page, "168.0元立即开通", "vip-s-12"))
    }

    @Test
    fun theQuestionVipEntryOpensItsOwnPage() {
        val center = memberCenter("13900000150", R.id.ll_question_vip)
        val page = page(center, QuestionLibraryVipFragment::class.java)
        // The question bank entry opens QuestionLibraryVipFragment, whose package goes to the
        // cashier as vip-q-3 at 30.0.
        buyPackage(center, page, "30.0元立即开通", "vip-q-3")
    }

    @Test
    fun theCourseListsVipLinkOpensTheOlderMemberCenter() {
        MineSteps.newMember("13900000051")
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().visible().get()
        index.findViewById<View>(R.id.ll_course).performClick()
        var row: View? = null
        TestBackend.waitFor {
            // findViewHolderForAdapterPosition returns null until row 0 is laid out, so the lookup
            // is retried inside the wait.
            row = index.courseFragment.view?.findViewById<RecyclerView>(R.id.rcv)?.findViewHolderForAdapterPosition(0)?.itemView
            row != null
        }
        // The price tag on the first course row opens the older VipMemberCenterActivity, not
        // VipMemberCenterActivity2.
        row!!.findViewById<View>(R.id.vpv_tv_price).performClick()
        val center = MineSteps.next(index, VipMemberCenterActivity::class.java)
        TestBackend.waitFor { (center.findViewById<RecyclerView>(R.id.rcv_privilege).adapter?.itemCount ?: 0) > 0 }
        assertEquals("58.0元立即开通", center.findViewById<TextView>(R.id.tv_vip_price).text.toString())
        center.findViewById<View>(R.id.ll_submit).performClick()
        val cashier = MineSteps.next(center, OrderCashierActivity::class.java)
        // It sells vip-s-3 at 58.0, the same package the cashier tests show at ¥58.00.
        assertEquals("vip-s-3", cashier.intent.getStringExtra("vipId"))
    }
}
