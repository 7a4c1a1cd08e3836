/*
 * Listener for CourseFragment, built by passing 2 to i_2. Its b callback smoothly scrolls the rcv
 * RecyclerView back to position 0, and a does nothing.
 */
package app.ui.callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.index.fragment.CourseFragment
import z2.i_2

class CourseScrollListener(
    private val fragment: CourseFragment,
) : i_2(2) {
    override fun a(
        view: View,
        pos: Int,
    ) {
    }

    override fun b(view: View) {
        (fragment.findCachedViewById(R.id.rcv) as RecyclerView).smoothScrollToPosition(0)
    }
}
