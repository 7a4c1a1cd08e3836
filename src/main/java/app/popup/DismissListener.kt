/*
 * Restores the host window to full opacity when a popup closes, and runs extra cleanup chosen by
 * the kind of popup. Each constructor records its owner together with a kind code. onDismiss later
 * uses that code to cast the owner back to its real type. For a PayDialog it also unregisters the
 * dialog from the default EventBus, and for a LoginPopupWindow it first calls
 * toggleLoading(false).
 */
package app.popup

import android.widget.PopupWindow
import app.login.popup.LoginPopupWindow
import app.ui.popup.PayDialog
import app.view2.AppUtils
import org.greenrobot.eventbus.EventBus

class DismissListener : PopupWindow.OnDismissListener {

    val owner: Any
    // Tells which kind of popup the owner is, so the matching cleanup runs on dismiss
    val kind: Int

    constructor(owner: PayDialog) {
        this.owner = owner
        this.kind = 1
    }

    constructor(owner: LoginPopupWindow) {
        this.owner = owner
        this.kind = 2
    }

    constructor(owner: VoicePlayTypePopup) {
        this.owner = owner
        this.kind = 0
    }

    override
    fun onDismiss() {
        // Each cast depends on kind matching the constructor that set it, and kind 0 reaches the
        // else branch.
        when(kind) {
            1 -> {
                val o = owner as PayDialog
                AppUtils.setWindowAlpha(o.context, 1f)
                // The registration check means unregister is skipped for a dialog that is not
                // currently subscribed.
                if (EventBus.getDefault().isRegistered(o)) {
                    EventBus.getDefault().unregister(o)
                }
            }
            2 -> {
                val o = owner as LoginPopupWindow
                o.toggleLoading(false)
                AppUtils.setWindowAlpha(o.context, 1f)
            }
            else -> {
                val o = owner as VoicePlayTypePopup
                AppUtils.setWindowAlpha(o.context, 1f)
            }
        }
    }
}
