/*
 * Routes a View click to one of many screens, popups and dialogs through a single listener class.
 * Each public constructor wraps its owner and fixes an integer kind, and onClick switches on that
 * kind and casts the stored target back to the owner's type. Most branches just dismiss or finish
 * the owner, while a few open a screen, show a confirm dialog, refresh the current report page or
 * show a dropdown popup.
 */
package app.clicks

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.exam.ui.AnswerSheetPopup
import app.login.popup.PortraitPopup
import app.ui.popup.AwardDetailPopup
import app.ui.popup.DateRangePopup
import app.ui.popup.StudyReportPopup
import app.ui.listener3.ReportTypeListener
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.SelectTextHelper
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.activity.ExamQuestionBankActivity
import com.zenbemex.sakura.ui.exam.activity.UeeBecExamRecordActivity
import com.zenbemex.sakura.ui.grammar.activity.GrammarDetailActivity
import com.zenbemex.sakura.ui.user.activity.LogoutAccountActivity
import com.zenbemex.sakura.ui.user.activity.StudyReportActivity
import com.zenbemex.sakura.ui.user.fragment.BaseStudyReportFragment
import com.zenbemex.sakura.view.dialog.ExamModeChooseDialog
import com.zenbemex.sakura.view.dialog.UserAgreementTipsDialog
import com.xiao.nicevideoplayer.TxVideoPlayerController
import ha.DateRangePicker
import toast.dialog.DialogToastHelper
import ui.dialog2.EditDialog
import user.callbacks.LogoutAccountAction

/**
 * Private so that kind and target can only be paired by the typed constructors below, which keeps
 * each cast in onClick matching the object that was stored.
 */
class ViewClickDispatcher private constructor(val kind: Int, val target: Any) : View.OnClickListener {

    constructor(helper: SelectTextHelper) : this(0, helper)

    constructor(picker: DateRangePicker) : this(1, picker)


    constructor(activity: ExamQuestionBankActivity) : this(2, activity)


    constructor(popup: AnswerSheetPopup) : this(3, popup)

    /**
     * Kind numbers are not assigned in declaration order; this builder takes 10, and its branch
     * clears the builder's input field.
     */
    constructor(dialogBuilder: EditDialog.EditDialogBuilder) : this(10, dialogBuilder)

    constructor(activity: GrammarDetailActivity) : this(4, activity)

    // 账号注销
    constructor(activity: LogoutAccountActivity) : this(5, activity)

    // 学习报告
    constructor(activty:StudyReportActivity) : this(6, activty)

    // 学习报告
    constructor(fragment: BaseStudyReportFragment) : this(7, fragment)

    constructor(popup: AwardDetailPopup) : this(8, popup)

    constructor(popup: DateRangePopup) : this(9, popup)

    // 考试模式
    constructor(dialog: ExamModeChooseDialog) : this(11, dialog)

    // 用户协议
    constructor(dialog: UserAgreementTipsDialog) : this(12, dialog)

    /**
     * Kind 14 has no branch of its own, so the else arm of onClick handles it by casting target to
     * the video controller.
     */
    constructor(controller: TxVideoPlayerController) : this(14, controller)

    constructor(popup: PortraitPopup) : this(13, popup)

    override fun onClick(v: View?) {
        // The else arm also catches any kind without a branch, and it needs v to be a TextView,
        // since that view's text is passed along with 1.25f to the controller.
        when (kind) {
            0 -> SelectTextHelper.a(target as SelectTextHelper, v)
            1 -> (target as DateRangePicker).dismiss()
            // The activity serves both as the Context for the Intent and as the caller of
            // startActivity.
            2 -> (target as ExamQuestionBankActivity).startActivity(
                Intent(target, UeeBecExamRecordActivity::class.java)
            )
            3 -> (target as AnswerSheetPopup).dismiss()
            4 -> (target as GrammarDetailActivity).finish()
            5 -> {
                val activity = target as LogoutAccountActivity
                // Shows a two-button confirm dialog on the activity's fragment manager under the
                // tag "pwdVerify", with a LogoutAccountAction bound to this activity as its
                // action.
                DialogToastHelper.showDoubleToastDialogWithActions(
                    activity.supportFragmentManager,
                    "pwdVerify",
                    null,
                    "是否现在撤回账号注销申请？",
                    "取消",
                    "确定",
                    true,
                    null,
                    LogoutAccountAction(activity)
                )
            }
            6 -> {
                val activity = target as StudyReportActivity
                // Picks the page on show by indexing the activity's fragments list with the
                // current item of the ViewPager whose id is vp, so that list must line up with the
                // pager's pages; with item 1 selected, fragments[1] is refreshed, and only if it
                // is a BaseStudyReportFragment.
                val fragment = activity.fragments[(activity.findViewById<View>(R.id.vp) as ViewPager).currentItem]
                if (fragment is BaseStudyReportFragment) fragment.refreshData()
            }
            7 -> {
                val fragment = target as BaseStudyReportFragment

                // Nothing happens until the fragment has both a context and lexicons, because the
                // popup is built from both.
                if (fragment.context != null && fragment.lexicons != null) {
                    // The popup is built once and cached on the fragment, so later clicks reuse it
                    // with the lexicons it was first given.
                    if (fragment.typePopup == null) {
                        val mContext = fragment.context!!
                        val lexicons = fragment.lexicons!!
                        val listener = ReportTypeListener(fragment)
                        fragment.typePopup = StudyReportPopup(mContext, lexicons, listener)
                    }
                    // A popup that is already showing is dismissed first so showAsDropDown can
                    // place it under the clicked view again. Every click therefore ends with the
                    // popup anchored to v and its listener told true.
                    if (fragment.typePopup?.isShowing == true) fragment.typePopup?.dismiss()
                    fragment.typePopup?.showAsDropDown(v)
                    fragment.typePopup?.listener?.onCheckedChanged(true)
                }
            }
            8 -> (target as AwardDetailPopup).dismiss()
            9 -> (target as DateRangePopup).dismiss()
            10 -> (target as EditDialog.EditDialogBuilder).inputView?.setText("")
            11 -> {
                val dialog = target as ExamModeChooseDialog
                dialog.dismiss()
                // The listener hears 1 only after the dialog has been dismissed.
                dialog.listener?.onClick(1)
            }
            12 -> {
                val dialog = target as UserAgreementTipsDialog
                dialog.dismiss()
                dialog.listener?.onClick("")
            }
            13 -> (target as PortraitPopup).dismiss()
            else -> (target as TxVideoPlayerController).s(
                1.25f,
                (v as TextView).text.toString()
            )
        }
    }


}
