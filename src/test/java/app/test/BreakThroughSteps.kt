package app.test

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Member
import backend.text
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.vocabulary.activity.BreakThroughLevelListActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Steps the break-through tests share: the level list, answering. */
object BreakThroughSteps {
    /** The level list as the JLPT module rows start it, for lexicon [lexiconId] (showType 0 words, 1 questions). */
    fun levelList(lexiconId: String, showType: Int): BreakThroughLevelListActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), BreakThroughLevelListActivity::class.java)
            .putExtra("lexiconId", lexiconId).putExtra("showType", showType)
        val levels = Robolectric.buildActivity(BreakThroughLevelListActivity::class.java, intent).setup().visible().get()
        PracticeSteps.row(PracticeSteps.list(levels, R.id.rcv), 0)
        return levels
    }

    /** Picks an option of the item on screen, right or wrong by its [mark] field ("0" = right), and checks it. */
    fun answer(play: Activity, mark: String, right: Boolean) {
        val list = play.findViewById<RecyclerView>(R.id.rcv_options)
        val options = (list.adapter as BaseQuickAdapter<*, *>).data.map { it as Map<*, *> }
        val i = options.indexOfFirst { (text(it[mark]) == "0") == right }
        PracticeSteps.tapInRow(list, i)
        play.findViewById<View>(R.id.rtv_submit).performClick()
    }

    /** Submits a finished level of [play]: the pass popup shows, [member] has 5 coins, and its OK closes [play]. */
    fun submitPassed(play: Activity, member: Member) {
        val submit = play.findViewById<TextView>(R.id.rtv_submit)
        assertEquals("答题完毕,提交", submit.text.toString())
        submit.performClick()
        val popups = shadowOf(RuntimeEnvironment.getApplication())
        TestBackend.waitFor { popups.latestPopupWindow?.isShowing == true }
        val popup = popups.latestPopupWindow.contentView
        assertEquals("恭喜您，过关啦！", popup.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(5L, member.balance)
        popup.findViewById<View>(R.id.tv_confirm).performClick()
        TestBackend.waitFor { play.isFinishing }
    }
}
