/*
 * Handles dismissal of five popup and dialog types through one PopupWindow.OnDismissListener, with
 * each constructor fixing the kind that onDismiss switches on. Kinds 0, 1 and 4 restore the window
 * alpha to 1.0 through app.view2.AppUtils; kind 0 also disposes the dialog's pending Disposable,
 * kind 2 runs the popup's onDismissAction and kind 3 reports false to the popup's listener.
 */
package ha

import android.widget.PopupWindow
import app.exam.ui.ExamModulePresenter as ExamModulePopup
import app.exam.ui.ExamResultPopup
import app.ui.popup.StudyReportPopup
import app.ui2.CourseExchangeDialog
import app.view2.AppUtils

/** Shared dismiss listener; [kind] selects which target type is handled. */
class DismissDispatcher private constructor(val kind: Int, val target: Any) : PopupWindow.OnDismissListener {

    constructor(popup: PromoRuleDialog) : this(0, popup)

    constructor(dialog: CourseExchangeDialog) : this(1, dialog)

    constructor(popup: ExamModulePopup) : this(2, popup)

    constructor(popup: StudyReportPopup) : this(3, popup)

    constructor(popup: ExamResultPopup) : this(4, popup)

    override fun onDismiss() {
        when (kind) {
            0 -> {
                val popup = target as PromoRuleDialog
                AppUtils.setWindowAlpha(popup.context, 1.0f)
                val disposable = popup.disposable
                // The call is skipped when the disposable is missing or already disposed.
                if (disposable != null && !disposable.isDisposed) {
                    popup.disposable?.dispose()
                }
            }
            1 -> {
                val dialog = target as CourseExchangeDialog
                AppUtils.setWindowAlpha(dialog.context, 1.0f)
            }
            2 -> {
                val popup = target as ExamModulePopup
                popup.onDismissAction.invoke()
            }
            3 -> {
                val popup = target as StudyReportPopup
                popup.listener?.onCheckedChanged(false)
            }
            else -> {
                val popup = target as ExamResultPopup
                AppUtils.setWindowAlpha(popup.context, 1.0f)
            }
        }
    }
}
