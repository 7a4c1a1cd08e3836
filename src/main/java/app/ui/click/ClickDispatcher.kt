/*
 * One click listener type serves many screens: each public constructor pairs its argument with a
 * fixed kind code, and onClick switches on that code, casts target back to the matching type and
 * runs that screen's action. Only the private constructor sets kind and target, so each code
 * always arrives with the type its branch casts to. Actions include navigation, dismissing
 * dialogs, a camera permission prompt, a throttled listener setup and a confirmation dialog before
 * listening playback.
 */
package app.ui.click

import actions.CameraPermissionAction
import actions.DialogButtonAction
import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import android.view.View.OnClickListener
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import app.dialog.ClassInfoPopup
import com.lzy.imagepicker.adapter.ImageRecyclerAdapter
import com.lzy.imagepicker.ui.ImageBaseActivity
import com.zenbemex.sakura.base.BaseActivity
import com.zenbemex.sakura.ui.exam.fragment.ExamListenFragment
import com.zenbemex.sakura.ui.setting.activity.LevelRulesActivity
import com.zenbemex.sakura.ui.user.fragment.BaseStudyReportFragment
import com.zenbemex.sakura.view.customView.TitleBackView
import com.zenbemex.sakura.view.dialog.AppUpdateTipsDialog
import com.zenbemex.sakura.view.dialog.ShareShowDialog
import com.xiao.nicevideoplayer.TxVideoPlayerController
import app.dispatch.ResultDispatcher
import app.ui.popup.DateRangePopup
import app.login.SizeHolder as ClickGuard
import app.course.dialog.CancelClickListener
import app.exam.ui.ActionDialog
import ha.DateRangePicker
import ha.PromoRuleDialog
import ha.ReportImageCheck
import qc.a_2
import app.rx.LifecycleTransformer as SchedulerTransformer
import uc.b_2
import ui.dialog.DoubleChoiceDialog
import ui.dialog2.CommentDialog
import ui.dialog2.CommonDialog
import ui.dialog2.ExitTipsDialog

/**
 * kind chooses the branch in onClick and target is the object that branch acts on, held for the
 * listener's lifetime.
 */
class ClickDispatcher private constructor(
    private val kind: Int,
    private val target: Any
) : OnClickListener {
    /**
     * Codes do not follow declaration order, for example CommentDialogBuilder maps to 13 and
     * TxVideoPlayerController to 16, which is handled by the else branch.
     */
    constructor(directions: NavDirections) : this(0, directions)

    constructor(holder: ImageRecyclerAdapter.a_2) : this(1, holder)

    constructor(activity: BaseActivity) : this(2, activity)

    constructor(fragment: ExamListenFragment) : this(6, fragment)

    constructor(activity: LevelRulesActivity) : this(8, activity)

    constructor(fragment: BaseStudyReportFragment) : this(9, fragment)

    constructor(titleView: TitleBackView) : this(11, titleView)

    constructor(dialog: AppUpdateTipsDialog) : this(12, dialog)

    constructor(builder: ShareShowDialog.Builder) : this(15, builder)

    constructor(player: TxVideoPlayerController) : this(16, player)

    constructor(builder: CommentDialog.CommentDialogBuilder) : this(13, builder)

    constructor(dialog: ExitTipsDialog) : this(14, dialog)

    constructor(dialog: PromoRuleDialog) : this(3, dialog)

    constructor(picker: DateRangePicker) : this(4, picker)

    constructor(popup: ClassInfoPopup) : this(5, popup)

    constructor(popup: DateRangePopup) : this(10, popup)

    constructor(dialog: ActionDialog) : this(7, dialog)

    override fun onClick(v: View) {
        when (kind) {
            // Navigation is resolved from the clicked view, and it throws IllegalStateException if
            // no NavController is found for it.
            0 -> Navigation.findNavController(v).navigate(target as NavDirections)
            1 -> {
                val holder = target as ImageRecyclerAdapter.a_2
                // Without camera permission, a two-button notice dialog is shown whose actions
                // both wrap holder. With permission, adapter.a is called directly with request
                // code 1001.
                if (ContextCompat.checkSelfPermission(
                        holder.adapter.b as ImageBaseActivity,
                        "android.permission.CAMERA"
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    DoubleChoiceDialog.showDoubleChoice(
                        holder.adapter.b,
                        "权限申请告知",
                        "申请相机权限，用于拍照获取图片完成对应功能!",
                        "不同意",
                        "同意",
                        DialogButtonAction(
                            holder
                        ),
                        CameraPermissionAction(
                            holder
                        ), false
                    )
                } else {
                    holder.adapter.a.g(holder.adapter.b, 1001)
                }
            }
            2 -> {
                val activity = target as BaseActivity
                // A null statusView makes both comparisons true, so the click goes on to the time
                // check.
                if (activity.statusView?.viewStatus != 0 && activity.statusView?.viewStatus != 1) {
                    // Ignore clicks that follow the previous one within 800 ms
                    val currentTimeMillis = System.currentTimeMillis()
                    // The timestamp lives in the shared ClickGuard and is updated even for
                    // rejected clicks. For taps at 0, 500 and 1000 ms only the first fires,
                    // because each gap is 500 ms.
                    val passed = currentTimeMillis - ClickGuard.lastClickTime >= 800L
                    ClickGuard.lastClickTime = currentTimeMillis
                    if (passed) {
                        activity.initListener()
                    }
                }
            }
            3 -> {
                val dialog = target as PromoRuleDialog
                // The dialog is reached only through the ResultDispatcher handed to i along with
                // three a_2 fields.
                b_2(ReportImageCheck).b(SchedulerTransformer())
                    .i(ResultDispatcher(dialog), a_2.d, a_2.b, a_2.c)
            }
            4 -> {
                val picker = target as DateRangePicker
                // This runs only when the start view is not selected yet: it selects it, deselects
                // the end view, marks start as active and refreshes the options, so repeated taps
                // do nothing.
                if (!v.isSelected) {
                    v.isSelected = true
                    picker.endDateView?.isSelected = false
                    picker.isStartSelected = true
                    picker.updatePickerOptions()
                }
            }
            5 -> {
                val popup = target as ClassInfoPopup
                popup.dismiss()
            }
            6 -> {
                val fragment = target as ExamListenFragment
                val playAction = DialogButtonAction(fragment)
                // No dialog appears for a detached fragment. Confirm runs playAction built from
                // the fragment, and cancel runs CancelClickListener.
                fragment.context?.let {
                    val builder: CommonDialog.Builder = CommonDialog.Builder(it)
                    builder.setTitle(null)
                    builder.setMessage("点击播放则听力考试正式开始，不可中途退出，是否播放？")
                    builder.cancelText = "取消"
                    builder.cancelListener = CancelClickListener
                    builder.confirmText = "播放"
                    builder.confirmListener = playAction
                    builder.create().show()
                }
            }
            7 -> {
                val dialog = target as ActionDialog
                dialog.dismiss()
            }
            8 -> {
                val activity = target as LevelRulesActivity
                activity.onBackPressed()
            }
            9 -> {
                val fragment = target as BaseStudyReportFragment
                fragment.refreshData()
            }
            10 -> {
                val popup = target as DateRangePopup
                // These are the same start-selection steps as kind 4, applied to the popup.
                if (!v.isSelected) {
                    v.isSelected = true
                    popup.endDateView?.isSelected = false
                    popup.isStartSelected = true
                    popup.updatePickerOptions()
                }
            }
            // The title view's context must be an Activity, or the cast throws ClassCastException.
            11 -> {
                val titleView = target as TitleBackView
                (titleView.context as Activity).onBackPressed()
            }
            12 -> {
                val dialog = target as AppUpdateTipsDialog
                // If onNoClick is null the click does nothing.
                dialog.onNoClick?.invoke()
            }
            13 -> {
                val builder = target as CommentDialog.CommentDialogBuilder
                // With both set, inputView!! still throws if inputView is null. The comment text
                // passed on is trimmed.
                if (builder.listener != null && builder.dialog != null) {
                    com.blankj.utilcode.util.f_2.b(builder.inputView!!)
                    builder.listener?.onComment(builder.dialog!!, builder.inputView?.text.toString().trim())
                }
            }
            14 -> {
                val dialog = target as ExitTipsDialog
                // The dialog is dismissed before onExit runs, and a null onExit just leaves it
                // closed.
                dialog.dismiss()
                dialog.onExit?.invoke()
            }
            15 -> {
                val builder = target as ShareShowDialog.Builder
                builder.dialog?.dismiss()
            }
            else -> {
                // The clicked view must be a TextView, since its text is passed to s along with
                // 1.75f.
                val player = target as TxVideoPlayerController
                player.s(1.75f, (v as TextView).text.toString())
            }
        }
    }

}
