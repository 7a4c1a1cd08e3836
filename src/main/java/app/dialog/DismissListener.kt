/*
 * Holds one dismiss handler shared by four popup types. Each public constructor pairs its target
 * with a numeric kind, and onDismiss switches on that kind to run the matching cleanup.
 */
package app.dialog

import android.widget.PopupWindow
import app.callback.CallbackDialog
import app.login.popup.LoginPopupWindow
import app.login.popup.VoiceRecordPopup
import app.view2.AppUtils
import org.greenrobot.eventbus.EventBus

class DismissListener: PopupWindow.OnDismissListener{
    constructor(popup: ClassInfoPopup) : this(0, popup)
    constructor(popup: VoiceRecordPopup) : this(3, popup)
    constructor(popup: LoginPopupWindow) : this(2, popup)
    constructor(dialog: CallbackDialog) : this(1, dialog)

    val kind: Int
    val target: Any

    /**
     * The constructor is private, so kind and target are only ever set as a matching pair, which
     * keeps the casts in onDismiss valid.
     */
    private constructor(kind: Int, target: Any) {
        this.kind = kind
        this.target = target
    }

    override fun onDismiss() {
        when (kind) {
            0 -> {
                AppUtils.setWindowAlpha((target as ClassInfoPopup).context, 1.0f)
            }
            1 -> {
                val dialog = target as CallbackDialog
                dialog.callback()
            }
            2 -> {
                val popup = target as LoginPopupWindow
                val context = popup.context
                if (context != null) {
                    AppUtils.setWindowAlpha(context, 1.0f)
                }
                // Kind 2 also detaches the popup from the default EventBus, but only if it is
                // registered there.
                if (EventBus.getDefault().isRegistered(popup)) {
                    EventBus.getDefault().unregister(popup)
                }
            }
            else -> {
                // Kind 3, or any other value, lands here: it releases the recorder, drops every
                // pending handler callback and message by passing null, then restores the alpha.
                val popup = target as VoiceRecordPopup
                popup.recorder?.release()
                popup.handler.removeCallbacksAndMessages(null)
                AppUtils.setWindowAlpha(popup.context, 1.0f)
            }
        }
    }
}
