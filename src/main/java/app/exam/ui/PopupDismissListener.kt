/*
 * One OnDismissListener serves four popup classes. Each constructor records a kind code for its
 * argument's type, and onDismiss casts target back according to that code. Kinds 0, 1 and 3 return
 * the host window's alpha to 1, while kind 2 reports the award mode and calls a() on the popup's
 * animation views.
 */
package app.exam.ui

import android.widget.PopupWindow
import app.login.popup.PortraitPopup
import app.view2.AppUtils
import com.zenbemex.sakura.ui.vocabulary.popupWind.PassThroughAwardPopupWind

class PopupDismissListener: PopupWindow.OnDismissListener {

    private val kind: Int
    private val target: Any

    constructor(obj: ActionDialog) {
        kind = 0
        target = obj
    }

    constructor(obj: ExamModulePresenter) {
        kind = 1
        target = obj
    }

    constructor(obj: PassThroughAwardPopupWind) {
        kind = 2
        target = obj
    }

    constructor(obj: PortraitPopup) {
        kind = 3
        target = obj
    }

    override fun onDismiss() {
        when(kind) {
            0 -> (target as ActionDialog).run {
                AppUtils.setWindowAlpha(context, 1f)
            }
            1 -> (target as ExamModulePresenter).run {
                AppUtils.setWindowAlpha(context, 1f)
            }
            2 -> (target as PassThroughAwardPopupWind).run {
                // awardMode true is sent as 1 and false as 2, and each animation view is skipped
                // when it is null.
                callback.onClick(if (awardMode) 1 else 2)
                lavBackground?.a()
                lavLeftAnimation?.a()
                lavRightAnimation?.a()
            }
            else -> (target as PortraitPopup).run {
                AppUtils.setWindowAlpha(context, 1f)
            }
        }
    }

}
