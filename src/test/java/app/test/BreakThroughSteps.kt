package app.test

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.Member
import backend.text
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.vocabulary.activity.BreakThroughLevelListActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.atomic.AtomicInteger

/** Steps the break-through tests share: own accounts, the home tiles, list rows. */
object BreakThroughSteps {
    private val phones = AtomicInteger()

    /** A new account (own phone prefix), logged in on this device. */
    fun newMember(): Member {
        val phone = "13710%06d".format(phones.incrementAndGet())
        ShopSteps.newMember(phone)
        return TestBackend.server.store.memberByPhone(phone)!!
    }

    /** The home tab; clicks the tile [id] and returns the screen it asked to start. */
    fun <T : Activity> fromHome(id: Int, cls: Class<T>): T {
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().visible().get()
        index.homeFragment.requireView().findViewById<View>(id).performClick()
        return ShopSteps.next(index, cls)
    }

    /** The level list as the JLPT module rows start it, for lexicon [lexiconId] (showType 0 words, 1 questions). */
    fun levelList(lexiconId: String, showType: Int): BreakThroughLevelListActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), BreakThroughLevelListActivity::class.java)
            .putExtra("lexiconId", lexiconId).putExtra("showType", showType)
        val levels = Robolectric.buildActivity(BreakThroughLevelListActivity::class.java, intent).setup().visible().get()
        row(levels, R.id.rcv, 0)
        return levels
    }

    /** Picks an option of the item on screen, right or wrong by its [mark] field ("0" = right), and checks it. */
    fun answer(play: Activity, mark: String, right: Boolean) {
        val list = play.findViewById<RecyclerView>(R.id.rcv_options)
        val options = (list.adapter as BaseQuickAdapter<*, *>).data.map { it as Map<*, *> }
        val i = options.indexOfFirst { (text(it[mark]) == "0") == right }
        row(play, R.id.rcv_options, i).performClick()
        play.findViewById<View>(R.id.rtv_submit).performClick()
    }

    /** Row [i] of the list [id] once it is bound. */
    fun row(activity: Activity, id: Int, i: Int): View {
        val list = activity.findViewById<RecyclerView>(id)
        TestBackend.waitFor { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }
}
