/*
 * Handles the module popup for BaseStudyReportFragment: toggling the popup reshapes the corners of
 * the rtv_module label, and picking a different module stores it as currentModel, then updates
 * both labels and reloads the lexicons.
 */
package app.ui.listener3

import app.ui.popup.StudyReportPopup
import app.view2.AppUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.user.fragment.BaseStudyReportFragment
import com.zenbemex.sakura.view.customView.RTextView

class ReportModuleListener(val fragment: BaseStudyReportFragment) : StudyReportPopup.ReportListener {

    override fun onCheckedChanged(checked: Boolean) {
        val context = fragment.context ?: return
        val px = AppUtils.getDimensionPixelSize2(context, R.dimen.dp_2).toFloat()
        (fragment.findViewCached(R.id.rtv_module) as RTextView?)?.let { view ->
            val bottomRight = if (checked) 0f else px
            val bottomLeft = if (!checked) px else 0f
            // cornerRadius is set to -1 before the per-corner radii; checked gives square bottom
            // corners and dp_2 top corners, while unchecked rounds all four corners by dp_2.
            view.cornerRadius = -1f
            view.topLeftRadius = px
            view.topRightRadius = px
            view.bottomRightRadius = bottomRight
            view.bottomLeftRadius = bottomLeft
            view.refreshBackground()
        }
    }

    override fun onItemChanged(data: Map<String, Any>, position: Int) {
        // Reselecting an equal map returns early, so no relabel or reload happens.
        if (fragment.currentModel == data) return
        fragment.currentModel = data
        fragment.updateTypeAndModuleLabels()
        fragment.refreshLexicons()
    }
}
