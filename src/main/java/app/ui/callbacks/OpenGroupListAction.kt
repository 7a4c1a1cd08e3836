/*
 * Popup callback that closes the popup, then opens the group list screen using the fragment's
 * context.
 */
package app.ui.callbacks

import android.widget.PopupWindow
import com.zenbemex.sakura.ui.index.fragment.MineBaseFragment
import com.zenbemex.sakura.ui.txIM.activity.MyGroupListActivity
import launcher.ActivityLauncher

class OpenGroupListAction(
    private val fragment: MineBaseFragment
) : (PopupWindow) -> Unit {
    override fun invoke(p1: PopupWindow) {
        p1.dismiss()
        // A detached fragment has a null context, so nothing is launched.
        fragment.context?.let { ActivityLauncher.launch(it, MyGroupListActivity::class.java) }
    }
}
