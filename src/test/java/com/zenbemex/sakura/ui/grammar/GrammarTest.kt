/*
 * Exercises grammar study along the path of grade list, grade total, point list and one point's
 * detail pager, with each test registering its member under its own phone number. `points()` walks
 * the first three screens and checks the first grade and first type on the way. The member test
 * opens the detail activity through its own controller so it can drive pause, stop and destroy. It
 * then checks that leaving sends one study-time record. The other tests cover the home
 * grammar-test tile and the members-only point, whose dialog leads to the membership centre.
 */
package com.zenbemex.sakura.ui.grammar

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.test.MineSteps
import app.test.PracticeSteps
import app.test.TestBackend
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.grammar.activity.GrammarDetailActivity
import com.zenbemex.sakura.ui.grammar.activity.GrammarDetailListActivity
import com.zenbemex.sakura.ui.grammar.activity.GrammarGradeListActivity
import com.zenbemex.sakura.ui.grammar.activity.GrammarTotalActivity
import com.zenbemex.sakura.ui.grammar.fragment.GrammarDetailFragment
import com.zenbemex.sakura.ui.pay.activity.VipMemberCenterActivity2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Grammar study from the home page: grades, a grade's types, a type's points, one point. */
@RunWith(RobolectricTestRunner::class)
class GrammarTest {

    /**
     * `%06d` pads the number to six digits, so `phone(101)` gives "13730000101".
     */
    private fun phone(n: Int) = "13730%06d".format(n)

    /**
     * This waits for the number of laid-out children, not the adapter's item count, to equal
     * `count`.
     */
    private fun rows(screen: Activity, count: Int): RecyclerView {
        val rcv = screen.findViewById<RecyclerView>(R.id.rcv)
        TestBackend.waitFor { rcv.childCount == count }
        return rcv
    }

    private fun texts(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** The home page's grammar training, its first grade, that grade's first type: the points list. */
    private fun points(): GrammarDetailListActivity {
        val grades = PracticeSteps.fromHome(R.id.fl_grading_grammar_training, GrammarGradeListActivity::class.java)
        val gradeRows = rows(grades, 2)
        assertEquals("高考日语语法", texts(gradeRows.getChildAt(0), R.id.tv_title))
        gradeRows.getChildAt(0).performClick()
        val total = MineSteps.next(grades, GrammarTotalActivity::class.java)
        assertEquals("高考日语语法总复习", total.findViewById<TextView>(R.id.tv_title).text.toString())
        val typeRows = rows(total, 2)
        assertEquals("助词", texts(typeRows.getChildAt(0), R.id.tv_type))
        // The "3个" count of the first type matches the three rows the points list shows in the
        // tests.
        assertEquals("3个", texts(typeRows.getChildAt(0), R.id.tv_count))
        typeRows.getChildAt(0).performClick()
        return MineSteps.next(total, GrammarDetailListActivity::class.java)
    }

    @Test
    fun aMemberStudiesAGrammarPoint() {
        val member = MineSteps.newMember(phone(101))
        val list = points()
        assertEquals("助词", list.findViewById<TextView>(R.id.tv_title).text.toString())
        val pointRows = rows(list, 3)
        assertEquals("～は～です", texts(pointRows.getChildAt(0), R.id.tv_title))
        pointRows.getChildAt(0).performClick()
        // The intent is taken here and the activity is built with its own controller, so the test
        // can later drive its lifecycle itself.
        val intent = shadowOf(list).nextStartedActivity
        val controller = Robolectric.buildActivity(GrammarDetailActivity::class.java, intent).setup().visible()
        val detail = controller.get()
        val pager = detail.findViewById<ViewPager2>(R.id.vp_detail)
        TestBackend.waitFor { pager.adapter?.itemCount == 3 }
        assertEquals(0, pager.currentItem)
        // Neighbouring pages of the `ViewPager2` can also have views. Requiring `isResumed`
        // together with the description text selects the page that is actually showing.
        fun shown(text: String) = detail.supportFragmentManager.fragments.firstOrNull {
            it is GrammarDetailFragment && it.isResumed && it.view?.findViewById<TextView>(R.id.tv_grammar_desc)?.text.toString() == text
        }?.requireView()
        TestBackend.waitFor { shown("～は～です") != null }
        assertEquals("私は学生です。（我是学生。）", texts(shown("～は～です")!!, R.id.tv_herewith))
        // The next tab loads its own point.
        pager.currentItem = 1
        TestBackend.waitFor { shown("～を") != null }
        assertEquals("パンを食べます。（吃面包。）", texts(shown("～を")!!, R.id.tv_herewith))

        // Leaving the page sends the study time of the grade.
        val store = TestBackend.server.store
        // The count taken before leaving makes the check below independent of records written
        // earlier.
        val before = synchronized(store) { store.memberByPhone(member)!!.records("grammarTime").size }
        detail.finish()
        // `finish()` alone does not run the lifecycle, so the controller steps the activity
        // through pause, stop and destroy.
        controller.pause().stop().destroy()
        TestBackend.waitFor { synchronized(store) { store.memberByPhone(member)!!.records("grammarTime").size } == before + 1 }
        // The new record, the last in the list, carries `lexiconId` "6".
        assertEquals("6", synchronized(store) { store.memberByPhone(member)!!.records("grammarTime").last()["lexiconId"] })
    }

    @Test
    fun theHomeGrammarTestTileOpensItsLexicon() {
        MineSteps.newMember(phone(103))
        // This tile opens the grade total screen directly, skipping the grade list.
        val total = PracticeSteps.fromHome(R.id.ll_uee_grammar_test, GrammarTotalActivity::class.java)
        assertEquals("助词", texts(rows(total, 2).getChildAt(0), R.id.tv_type))
    }

    @Test
    fun aMembersOnlyPointOffersMembership() {
        MineSteps.newMember(phone(102))
        val list = points()
        val pointRows = rows(list, 3)
        assertEquals("～で", texts(pointRows.getChildAt(2), R.id.tv_title))
        pointRows.getChildAt(2).performClick()
        val detail = MineSteps.next(list, GrammarDetailActivity::class.java)
        // The members-only dialog appears after the detail screen has loaded, so it is waited on
        // before it is read.
        TestBackend.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("该语法为会员专享内容，开通会员即可学习", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.findViewById<View>(R.id.tv_ok).performClick()
        // The dialog's OK button starts `VipMemberCenterActivity2` from the detail screen.
        assertEquals(VipMemberCenterActivity2::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }
}
