/*
 * Click on the layout that always calls toggleExpand on the see-more view, whatever its current
 * state.
 */
package app.ui.listener

import android.widget.LinearLayout
import com.zenbemex.sakura.view.customView.CustomSeeMoreTextView

class SeeMoreLayoutClick(
    private val seeMoreView: CustomSeeMoreTextView
) : (LinearLayout) -> Unit {

    override fun invoke(p1: LinearLayout) {
        CustomSeeMoreTextView.toggleExpand(seeMoreView)
    }
}
