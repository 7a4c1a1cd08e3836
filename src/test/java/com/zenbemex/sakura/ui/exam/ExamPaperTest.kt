/*
 * Tests the mock-paper question banks reached from the home page. One test lists the N1 bank's
 * cards and papers. The other two click the single locked Gaokao paper, which costs 20 coins, with
 * enough coins and with too few. The `rows` helper scrolls each position into view so rows beyond
 * the screen can be read. `dialog` waits for a tagged `DialogFragment` to have its view before it
 * is used. `lockedPaper` checks the paper's title and price before clicking it, so both coin tests
 * start from the same unlock dialog.
 */
package com.zenbemex.sakura.ui.exam

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.test.CourseSteps
import app.test.MineSteps
import app.test.PracticeSteps
import app.test.TestBackend
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.activity.ExamQuestionBankActivity
import com.zenbemex.sakura.ui.exam.activity.JLPTTypeSelectActivity
import com.zenbemex.sakura.ui.user.activity.MySakuraCoinDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExamPaperTest {
    /** The row views of [rcv] once the list has [n] rows laid out. */
    private fun rows(rcv: RecyclerView, n: Int): List<View> {
        // The adapter must report exactly `n` rows before any position is read. A list with more
        // rows would never satisfy this wait.
        TestBackend.waitFor { rcv.adapter?.itemCount == n }
        return (0 until n).map { p ->
            rcv.scrollToPosition(p)
            TestBackend.waitFor { rcv.findViewHolderForAdapterPosition(p) != null }
            rcv.findViewHolderForAdapterPosition(p)!!.itemView
        }
    }

    private fun title(row: View) = row.findViewById<TextView>(R.id.tv_title).text.toString()

    /** The home page's mock question bank (Gaokao), its one locked paper clicked. */
    private fun lockedPaper(): ExamQuestionBankActivity {
        val bank = PracticeSteps.fromHome(R.id.rcl_uee_simulation_test, ExamQuestionBankActivity::class.java)
        // `single()` also checks that the bank holds exactly one paper.
        val row = rows(bank.findViewById(R.id.rcv), 1).single()
        assertEquals("高考日语模拟卷（一）", title(row))
        assertEquals("20樱花币", row.findViewById<TextView>(R.id.tv_price).text.toString())
        row.performClick()
        return bank
    }

    private fun dialog(bank: ExamQuestionBankActivity, tag: String): View {
        // The fragment's view exists only after the show transaction runs. The nullable cast and
        // `?.` give null while the fragment is absent or has no view yet, so the wait keeps going.
        TestBackend.waitFor { (bank.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view != null }
        return bank.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    @Test
    fun theN1MockBankListsItsPapers() {
        CourseSteps.newMember()
        val jlpt = PracticeSteps.fromHome(R.id.fl_grading_N1, JLPTTypeSelectActivity::class.java)
        assertEquals("N1考级", jlpt.findViewById<TextView>(R.id.tv_title).text.toString())
        val cards = rows(jlpt.findViewById(R.id.rcv), 4)
        assertEquals(listOf("闯关题库", "历年真题", "模拟题库", "N1必背1000词"), cards.map(::title))
        // Index 2 is the third card, "模拟题库", following the order asserted on the line above.
        cards[2].performClick()
        val bank = MineSteps.next(jlpt, ExamQuestionBankActivity::class.java)
        assertEquals("模拟题库（N1）", bank.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("JLPT N1 模拟卷（语法）", title(rows(bank.findViewById(R.id.rcv), 1).single()))
    }

    @Test
    fun aMockPaperIsUnlockedWithCoins() {
        val member = CourseSteps.newMember(coins = 50)
        val bank = lockedPaper()
        dialog(bank, "lockPaperDialog").findViewById<View>(R.id.tv_ok).performClick()
        val rcv = bank.findViewById<RecyclerView>(R.id.rcv)
        // The price label going `GONE` in row 0 marks the paper as unlocked, so it serves as the
        // wait condition for the purchase.
        TestBackend.waitFor { rcv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.tv_price)?.visibility == View.GONE }
        // A balance of 50 coins minus the paper's 20-coin price leaves 30.
        assertEquals(30L, member.balance)
        // Open now: a click shows the paper's modules.
        rows(rcv, 1).single().performClick()
        // The paper's modules appear in a popup window, not an activity, so they are read from the
        // application's latest popup.
        val modules = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_fullscreen)
        assertEquals(listOf("听力", "词汇语法运用", "全真模拟"), rows(modules, 3).map(::title))
    }

    @Test
    fun shortOfCoinsTheUnlockLeadsToTheCoinDetail() {
        val member = CourseSteps.newMember(coins = 10)
        val bank = lockedPaper()
        dialog(bank, "lockPaperDialog").findViewById<View>(R.id.tv_ok).performClick()
        // With 10 coins against a 20-coin price, confirming the unlock brings up the "not enough
        // coins" dialog instead of a purchase. Its OK button leads to the coin detail screen.
        dialog(bank, "notEnoughSakuraCoinDialog").findViewById<View>(R.id.tv_ok).performClick()
        assertEquals(MySakuraCoinDetailActivity::class.java.name, shadowOf(bank).nextStartedActivity.component!!.className)
        assertEquals(10L, member.balance)
        // The balance stays at 10 and no paper record is written, so the failed unlock spends
        // nothing.
        assertTrue(member.records("papers").isEmpty())
    }
}
