/*
 * Text click that calls toggleExpand only while the see-more view is collapsed; clicks otherwise
 * do nothing.
 */
package app.ui.listener

import android.widget.TextView
import com.zenbemex.sakura.view.customView.CustomSeeMoreTextView

class SeeMoreTextClick(
    private val seeMoreView: CustomSeeMoreTextView
) : (TextView) -> Unit {

    override fun invoke(p1: TextView) {
        if (seeMoreView.collapsed) {
            CustomSeeMoreTextView.toggleExpand(seeMoreView)
        }
    }
}
