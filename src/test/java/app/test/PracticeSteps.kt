package app.test

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.IndexActivity
import org.robolectric.Robolectric

/** Steps the topic, textbook and listening practice tests share. */
object PracticeSteps {
    /** The main screen on its home tab, its page shown. */
    fun home(): Pair<IndexActivity, View> {
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().visible().get()
        return index to index.homeFragment.requireView()
    }

    /** The home tab; clicks the tile [id] and returns the screen it asked to start. */
    fun <T : Activity> fromHome(id: Int, cls: Class<T>): T {
        val (index, home) = home()
        home.findViewById<View>(id).performClick()
        return MineSteps.next(index, cls)
    }

    /** The row at [position] of [list] once the server's reply has filled it, scrolled into view. */
    fun row(list: RecyclerView, position: Int): View {
        TestBackend.waitFor { list.scrollToPosition(position); list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps a child [id] of the row at [position]. */
    fun tapInRow(list: RecyclerView, position: Int, id: Int = View.NO_ID) {
        val row = row(list, position)
        (if (id == View.NO_ID) row else row.findViewById(id)).performClick()
    }

    fun list(activity: Activity, id: Int = R.id.rcv): RecyclerView = activity.findViewById(id)
}
