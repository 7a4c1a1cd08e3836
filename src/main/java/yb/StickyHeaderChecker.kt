package yb

import android.view.View

/**
 * Which rows StickyItemDecoration pins: those of [viewType], whose adapters tag the row view
 * with true (itemView.setTag(viewType == type)).
 */
class StickyHeaderChecker(@JvmField val viewType: Int) {

    fun isStickyView(view: View?): Boolean = view?.tag == true
}
