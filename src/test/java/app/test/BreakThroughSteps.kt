package app.test

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.text
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.vocabulary.activity.BreakThroughLevelListActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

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
}
