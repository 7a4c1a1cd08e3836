package app.exam.ui

import android.widget.PopupWindow
import app.login.popup.PortraitPopup
import app.view2.AppUtils

/** Puts the window behind the avatar picker back to full opacity when the picker closes. */
class ExamDismissHandler(private val popup: PortraitPopup) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        AppUtils.setWindowAlpha(popup.context, 1f)
    }
}
