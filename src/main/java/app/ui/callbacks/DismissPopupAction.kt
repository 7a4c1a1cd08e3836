/*
 * Reusable callback that closes whichever PopupWindow it receives, exposed as one shared instance.
 */
package app.ui.callbacks

import android.widget.PopupWindow

class DismissPopupAction : (PopupWindow) -> Unit {
    override fun invoke(p1: PopupWindow) {
        p1.dismiss()
    }

    companion object {
        @JvmField
        val DISMISS_POPUP = DismissPopupAction()
    }
}
