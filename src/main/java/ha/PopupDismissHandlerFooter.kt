package ha

import android.widget.PopupWindow
import app.login.popup.BasePopupWindow
import app.view2.AppUtils
import com.zenbemex.sakura.ui.txIM.fragment.ConversationListFragment
import com.zenbemex.sakura.utils.okhttp.OkHttpUtils

/** Shared popup dismiss listener; [kind] selects which target type is handled. */
class PopupDismissHandlerFooter private constructor(val kind: Int, val target: Any) : PopupWindow.OnDismissListener {

    /** A popup shown centred or at the bottom, which dims its host window while showing. */
    constructor(popup: BasePopupWindow) : this(0, popup)

    /** The conversation list's long-press menu. */
    constructor(fragment: ConversationListFragment) : this(1, fragment)

    override fun onDismiss() {
        when (kind) {
            0 -> {
                val popup = target as BasePopupWindow
                // Restores the host window to full opacity.
                AppUtils.setWindowAlpha(popup.context, 1.0f)
            }
            else -> {
                val fragment = target as ConversationListFragment
                // The menu is gone, so its pending auto-close task is dropped.
                fragment.runnable?.let { OkHttpUtils.postMainThread.removeCallbacks(it) }
                fragment.runnable = null
            }
        }
    }
}
