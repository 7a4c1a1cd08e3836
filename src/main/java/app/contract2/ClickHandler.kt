/*
 * One click listener shared by many screens. Each constructor records a kind number with its
 * target, and onClick casts the target back and runs that kind's branch. Most branches dismiss a
 * dialog or popup first and then notify its listener, so the listener runs after the view is gone.
 * Because the primary constructor is private, kind and target always match, which keeps each cast
 * valid.
 */
package app.contract2

import android.view.View
import android.widget.TextView
import app.exam.ui.AnswerSheetPopup
import app.exam.ui.ExamModulePresenter
import app.login.popup.PortraitPopup
import app.pay.PayChannelUtils
import ha.DateRangePicker
import app.ui.popup.AwardDetailPopup
import app.ui.popup.DateRangePopup
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.f_2
import com.zenbemex.sakura.base.MediaPlayerActivity
import com.zenbemex.sakura.view.dialog.AppUpdateTipsDialog
import com.zenbemex.sakura.view.dialog.ExamModeChooseDialog
import com.zenbemex.sakura.view.dialog.UserAgreementTipsDialog
import com.xiao.nicevideoplayer.TxVideoPlayerController
import ui.dialog2.EditDialog

/**
 * kind runs from 0 to 12, one per public constructor; target is the object that constructor
 * received.
 */
class ClickHandler private constructor(private val kind: Int, private val target: Any) : View.OnClickListener {
    // MediaPlayerActivity
    constructor(activity: MediaPlayerActivity) : this(0, activity)
    
    // DateRangePicker
    constructor(picker: DateRangePicker) : this(1, picker)
    
    // AnswerSheetPopup
    constructor(popup: AnswerSheetPopup) : this(2, popup)
    
    // AwardDetailPopup
    constructor(popup: AwardDetailPopup) : this(3, popup)
    
    // DateRangePopup
    constructor(popup: DateRangePopup) : this(4, popup)
    
    // String (ad identifier)
    constructor(adIden: String) : this(5, adIden)
    
    // AppUpdateTipsDialog
    constructor(dialog: AppUpdateTipsDialog) : this(6, dialog)
    
    // EditDialog.EditDialogBuilder
    constructor(builder: EditDialog.EditDialogBuilder) : this(7, builder)
    
    // ExamModeChooseDialog
    constructor(dialog: ExamModeChooseDialog) : this(8, dialog)
    
    // UserAgreementTipsDialog
    constructor(dialog: UserAgreementTipsDialog) : this(9, dialog)
    
    // PortraitPopup
    constructor(popup: PortraitPopup) : this(10, popup)
    
    // ExamModulePresenter
    constructor(popup: ExamModulePresenter) : this(11, popup)
    
    // TxVideoPlayerController
    constructor(player: TxVideoPlayerController) : this(12, player)

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val activity = target as MediaPlayerActivity
                activity.speedPanel?.setVisibility(View.GONE)
                activity.startHideTimer()
            }
            1 -> {
                val picker = target as DateRangePicker
                // An end at or before the start is rejected with a toast and the picker stays
                // open; for example start 10:00 and end 10:00 gives the toast, while end 10:01
                // passes.
                if (picker.endCalendar.timeInMillis <= picker.startCalendar.timeInMillis) {
                    ToastUtils.f("结束时间不能比开始时间小，请重新选择!")
                } else {
                    picker.dismiss()
                    // Reached only for a valid range and after dismissing, so the listener always
                    // gets a start earlier than the end.
                    picker.listener?.onRangeSelected(picker.startCalendar.time,
                        picker.endCalendar.time)
                }
            }
            2 -> {
                val popup = target as AnswerSheetPopup
                popup.dismiss()
            }
            3 -> {
                val popup = target as AwardDetailPopup
                popup.dismiss()
            }
            4 -> {
                val popup = target as DateRangePopup
                popup.dismiss()
                // Unlike kind 1, this popup reports its range without comparing start and end.
                popup.listener?.onRangeSelected(popup.startCalendar.time,
                    popup.endCalendar.time)
            }
            5 -> {
                val adIden = target as String
                when (adIden) {
                    "4" -> {}
                    "5" -> {}
                    "6" -> {}
                }
            }
            6 -> {
                val dialog = target as AppUpdateTipsDialog
                dialog.onCancelClick?.invoke()
            }
            7 -> {
                val builder = target as EditDialog.EditDialogBuilder
                val listener = builder.listener
                val dialog = builder.dialog
                if (listener != null && dialog != null) {
                    // Runs only when both a listener and a dialog are set; the input view goes to
                    // f_2.b before its text is passed to onEdit.
                    f_2.b(builder.inputView!!)
                    builder.listener?.onEdit(builder.dialog!!, builder.inputView?.text.toString())
                }
            }
            8 -> {
                val dialog = target as ExamModeChooseDialog
                dialog.dismiss()
                dialog.listener?.onClick(0)
            }
            9 -> {
                val dialog = target as UserAgreementTipsDialog
                // The agreement flag is saved before dismissing and before the accept listener
                // runs; apply writes it in the background.
                PayChannelUtils.getInstance().preferences.edit().putBoolean("userAgreementIsShow",
                    true).apply()
                dialog.dismiss()
                dialog.acceptListener?.onClick(0)
            }
            10 -> {
                val popup = target as PortraitPopup
                popup.dismiss()
                popup.listener?.onCancel()
            }
            11 -> {
                val popup = target as ExamModulePresenter
                popup.dismiss()
            }
            else -> {
                // Reached only by kind 12, the one kind not matched above; the clicked view must
                // be a TextView, since its text is passed to s along with 1.0f.
                val player = target as TxVideoPlayerController
                player.s(1.0f, (view as TextView).text.toString())
            }
        }
    }
}
