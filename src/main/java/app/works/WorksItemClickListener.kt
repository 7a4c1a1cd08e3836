/*
 * Supplies one shared listener for adapter item clicks that does nothing when called.
 */
package app.works

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import j4.b_2

class WorksItemClickListener : b_2 {

    override fun c(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Clicks are deliberately ignored.
    }

    companion object {
        /**
         * The listener holds no state, so this single instance can serve every adapter.
         */
        val instance = WorksItemClickListener()
    }
}
