/*
 * Serves as one click listener for several screens and dialogs. Each constructor records a
 * condition code and its target, and onClick casts the target back and runs that target's action.
 * The level-theme rule dialog is throttled by a click timestamp held in ClickTime and shared by
 * every handler. Most dialog cases dismiss before firing their callback.
 */
package question

import android.view.View
import app.exam.ui.ExamModulePresenter
import app.login.popup.LoginPopupWindow
import app.ui.OnStringClickListener
import com.zenbemex.sakura.ui.question.activity.QuestionLevelThemeDetailActivity
import com.zenbemex.sakura.ui.user.fragment.MyStudyReportCustomFragment
import com.zenbemex.sakura.view.dialog.AppUpdateTipsDialog
import com.zenbemex.sakura.view.dialog.DoubleShowToastDialog
import com.zenbemex.sakura.view.dialog.SingleShowToastDialog
import app.login.SizeHolder as ClickTime
import toast.dialog.DialogToastHelper as RuleDialogHelper

/**
 * condition picks the branch in onClick and always matches the type of target, because only the
 * typed constructors can set it.
 */
class ViewClickHandler private constructor(private val condition : Int, private val target :
Any) : View.OnClickListener {

    constructor(question: QuestionLevelThemeDetailActivity) : this(QuestionLevelTheme, question)

    constructor(question: MyStudyReportCustomFragment) : this(StudyChoose, question)
    constructor(updateTipsDialog: AppUpdateTipsDialog) : this(AppUpdate, updateTipsDialog)
    constructor(doubleShowToastDialog: DoubleShowToastDialog) : this(DoubleToast, doubleShowToastDialog)
    constructor(singleShowToastDialog: SingleShowToastDialog) : this(SingleToast, singleShowToastDialog)
    constructor(loginPopupWindow: LoginPopupWindow) : this(WxQqBind, loginPopupWindow)
    constructor(examModulePresenter: ExamModulePresenter) : this(Exam, examModulePresenter)

    override fun onClick(p0: View?) {
        when (condition) {
            QuestionLevelTheme -> {
                val activity = target as QuestionLevelThemeDetailActivity
                // 与上次点击间隔不足 800ms 时不弹出
                val currentTimeMillis = System.currentTimeMillis()
                // Allows the click only if at least 800 ms have passed since the last one. The
                // time is stored either way, so fast repeated taps keep blocking; for example,
                // clicks at 1000 and 1700 block the second, since 700 < 800.
                val clickAllowed = currentTimeMillis - ClickTime.lastClickTime >= 800L
                ClickTime.lastClickTime = currentTimeMillis
                if (clickAllowed) {
                    RuleDialogHelper.showRuleDialog(activity.supportFragmentManager, "levelRule", "",
                        "", true)
                }
            }
            StudyChoose -> {
                (target as MyStudyReportCustomFragment).showTimePicker()
            }
            AppUpdate -> {
                (target as AppUpdateTipsDialog).onOkClick?.invoke()
            }
            DoubleToast -> {
                val dialog = target as DoubleShowToastDialog
                // Dismissal comes first, so the callback runs with the dialog already closing.
                dialog.dismiss()
                dialog.onOkClick?.invoke()
            }
            SingleToast -> {
                val dialog = target as SingleShowToastDialog
                dialog.dismiss()
                dialog.onConfirm?.invoke()
            }
            WxQqBind -> {
                val popup = target as LoginPopupWindow
                // The platform listener is cleared before dismissing, so nothing stored on it is
                // called after this close.
                popup.platformListener = null
                popup.dismiss()
            }
            else -> {
                val presenter = target as ExamModulePresenter
                presenter.dismiss()
                (presenter.secondListener as OnStringClickListener).onClick("")
            }
        }
    }

    companion object {
        private const val QuestionLevelTheme = 0
        private const val StudyChoose = 2
        private const val AppUpdate = 3
        private const val DoubleToast = 4
        private const val SingleToast = 5
        private const val WxQqBind = 6
        private const val Exam = 7

    }
}
