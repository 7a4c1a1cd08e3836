package com.zenbemex.sakura.ui.vocabulary

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.test.BreakThroughSteps
import app.test.CourseSteps
import app.test.MineSteps
import app.test.PracticeSteps
import app.test.ShopSteps
import app.test.TestBackend
import backend.text
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity
import com.zenbemex.sakura.ui.question.activity.QuestionBankBreakThroughActivity2
import com.zenbemex.sakura.ui.vocabulary.activity.VocabularyBreakThroughActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A paid lexicon's levels: one trial, then the unlock dialog; buying it at the cashier opens them. */
@RunWith(RobolectricTestRunner::class)
class LexiconUnlockTest {

    @Test
    fun aLockedWordLexiconGivesOneTrialThenItsLevelsOpenTheCashier() {
        CourseSteps.newMember()
        val levels = BreakThroughSteps.levelList("2", 0)
        val unlock = levels.findViewById<TextView>(R.id.rtv_unlock)
        assertEquals(View.VISIBLE, unlock.visibility)
        assertEquals("¥30.00元解锁闯关词库（N2）", unlock.text.toString())
        // The trial: the first level opens once.
        PracticeSteps.row(PracticeSteps.list(levels, R.id.rcv), 0).performClick()
        assertEquals("正在体验词库闯关", ShadowToast.getTextOfLatestToast())
        val trial = MineSteps.next(levels, VocabularyBreakThroughActivity::class.java)
        PracticeSteps.row(PracticeSteps.list(trial, R.id.rcv_options), 0)
        trial.finish()

        // Opened again, the level asks to unlock; "解锁" goes to the cashier for this lexicon.
        // The level taps share an 800 ms guard (wall clock); a user's next tap comes later.
        app.login.SizeHolder.size = 0
        val again = BreakThroughSteps.levelList("2", 0)
        PracticeSteps.row(PracticeSteps.list(again, R.id.rcv), 0).performClick()
        val dialog = { again.supportFragmentManager.findFragmentByTag("lockThroughQuestionDialog") as DialogFragment? }
        TestBackend.waitFor { dialog()?.view != null }
        assertEquals("闯关词库体验已结束，解锁N2后即可继续使用闯关词库", dialog()!!.requireView().findViewById<TextView>(R.id.tv_content).text.toString())
        dialog()!!.requireView().findViewById<View>(R.id.tv_ok).performClick()
        val cashier = MineSteps.next(again, OrderCashierActivity::class.java)
        assertEquals("2", cashier.intent.getStringExtra("lexiconId"))
        assertEquals(2, cashier.intent.getIntExtra("type", 0))
        TestBackend.waitFor { cashier.findViewById<TextView>(R.id.tv_goods_name).text.isNotEmpty() }
        assertEquals("JLPT N2 词汇", cashier.findViewById<TextView>(R.id.tv_goods_name).text.toString())
        assertEquals("¥30.00", cashier.findViewById<TextView>(R.id.tv_price).text.toString())
    }

    @Test
    fun aQuestionLexiconPaidAtTheCashierOpensItsLevels() {
        val member = CourseSteps.newMember()
        val levels = BreakThroughSteps.levelList("1", 1)
        val unlock = levels.findViewById<TextView>(R.id.rtv_unlock)
        assertEquals("¥39.90元解锁闯关题库（N1）", unlock.text.toString())
        unlock.performClick()
        val cashier = MineSteps.next(levels, OrderCashierActivity::class.java)
        assertEquals(3, cashier.intent.getIntExtra("type", 0))
        TestBackend.waitFor { cashier.findViewById<TextView>(R.id.tv_goods_name).text.isNotEmpty() }
        cashier.findViewById<View>(R.id.tv_pay_btn).performClick()
        val orders = { synchronized(TestBackend.server.store) { member.records("orders").toList() } }
        TestBackend.waitFor { orders().isNotEmpty() }
        // The payment gateway's notice, then WeChat's answer: both only from test code.
        ShopSteps.gatewayNotice(text(orders()[0]["orderNo"]))
        ShopSteps.wechatAnswers(BaseResp.ErrCode.ERR_OK)
        // The list reloads: no unlock button, and the level opens without a trial.
        TestBackend.waitFor { unlock.visibility != View.VISIBLE }
        app.login.SizeHolder.size = 0 // the shared 800 ms tap guard; a user's next tap comes later
        PracticeSteps.row(PracticeSteps.list(levels, R.id.rcv), 0).performClick()
        assertNotEquals("正在体验题库闯关", ShadowToast.getTextOfLatestToast())
        val play = MineSteps.next(levels, QuestionBankBreakThroughActivity2::class.java)
        PracticeSteps.row(PracticeSteps.list(play, R.id.rcv_options), 0)
        assertFalse(member.records("trials").any { text(it["lexiconId"]) == "1" })
    }
}
