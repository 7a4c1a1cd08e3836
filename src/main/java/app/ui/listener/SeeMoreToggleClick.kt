/*
 * Generic view click that calls toggleExpand unconditionally, like the layout click but for any
 * View.
 */
package app.ui.listener

import android.view.View
import com.zenbemex.sakura.view.customView.CustomSeeMoreTextView

class SeeMoreToggleClick(
    private val seeMoreView: CustomSeeMoreTextView
) : (View) -> Unit {

    override fun invoke(p1: View) {
        CustomSeeMoreTextView.toggleExpand(seeMoreView)
    }
}
