/*
 * Implements one View.OnClickListener that performs one of fifteen click behaviours, chosen by the
 * kind code that each constructor overload pairs with its target. onClick switches on kind and
 * casts target back to that overload's type, so this pairing is what keeps every cast valid. The
 * branches dismiss dialogs or popups, run callbacks stored on the target, move a date picker's
 * selection, or send a delete request. Branches 1 and 4 share one click throttle through the
 * static SizeHolder.size timestamp.
 */
package ui.dialog

import android.view.View
import android.widget.TextView
import app.api.ApiServiceHolder
import app.contract2.BaseView
import app.dispatch.PresenterCallback
import app.dispatch.ResultDispatcher2
import app.exam.ui.ActionDialog
import app.exam.ui.ExamModulePresenter
import app.login.SizeHolder
import app.login.popup.PickerPopup
import app.rx.LifecycleTransformer as IoMainTransformer
import app.rx.RxActions
import app.ui.OnStringClickListener
import app.ui.popup.DateRangePopup
import app.util.buildSignedBody
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.user.activity.MyWrongQuestionDetailActivity
import com.zenbemex.sakura.ui.user.activity.StudyReportShareActivity
import com.zenbemex.sakura.view.dialog.AppUpdateTipsDialog
import com.zenbemex.sakura.view.dialog.DoubleShowToastDialog
import com.zenbemex.sakura.view.dialog.ShowOrzInfoDialog
import com.xiao.nicevideoplayer.TxVideoPlayerController
import jsonpath.ResponseData
import ui.dialog2.CountdownDialog
import ha.DateRangePicker
import view.callback.ItemNoteListener

/**
 * Each typed overload fixes a distinct kind from 0 to 14. Because the primary constructor is
 * private, other code cannot pair a kind with the wrong target. Kind 14 has no branch of its own
 * and is handled by else.
 */
class ClickHandler private constructor(val kind: Int, val target: Any) : View.OnClickListener {
    constructor(dialog: AppUpdateTipsDialog) : this(8, dialog)
    constructor(dialog: DoubleShowToastDialog) : this(9, dialog)
    constructor(activity: StudyReportShareActivity) : this(6, activity)
    constructor(fragment: BaseFragment) : this(1, fragment)
    constructor(popup: DateRangePopup) : this(7, popup)
    constructor(popup: PickerPopup) : this(12, popup)
    constructor(activity: MyWrongQuestionDetailActivity) : this(5, activity)
    constructor(picker: DateRangePicker) : this(3, picker)
    constructor(dialog: ShowOrzInfoDialog) : this(11, dialog)
    constructor(dialog: ActionDialog) : this(4, dialog)
    constructor(presenter: ExamModulePresenter) : this(13, presenter)
    constructor(controller: TxVideoPlayerController) : this(14, controller)
    constructor(dialog: DoubleChoiceDialog) : this(0, dialog)
    constructor(dialog: CountdownDialog) : this(10, dialog)
    constructor(block: (View) -> Unit) : this(2, block)

    override fun onClick(view: View) {
        var now: Long
        when (this.kind) {
            0 -> {
                (this.target as DoubleChoiceDialog).dismiss()
            }
            1 -> {
                var fragment = this.target as BaseFragment
                var statusView = fragment.statusView
                // No reload happens while the fragment's status view reports status 0 or 1. A null
                // status view lets the click through to the throttle.
                if (!(statusView != null && statusView.viewStatus == 0)) {
                statusView = fragment.statusView
                if (!(statusView != null && statusView.viewStatus == 1)) {
                    // ignore clicks within 800 ms of the previous one
                    now = System.currentTimeMillis()
                    // SizeHolder.size is overwritten even when a click is rejected, so rapid
                    // tapping keeps extending the block. With a last click at 1000 ms, a tap at
                    // 1500 is refused but still stored, and the next tap must come at 2300 or
                    // later. Branch 4 writes the same timestamp, so a tap there also throttles
                    // this branch.
                    var clickAllowed = if (now - SizeHolder.size >= 800L) 1 else 0
                    SizeHolder.size = now
                    if (clickAllowed != 0) {
                        fragment.loadData()
                        fragment.shouldLoadOnResume()
                    }
                }
            }
            }
            2 -> {
                (this.target as (View) -> Unit).invoke(view)
            }
            3 -> {
                var picker = this.target as DateRangePicker
                // Nothing happens if the view is already selected. Otherwise the clicked view
                // takes the selection from the start-date view, isStartSelected is cleared, and
                // the picker options are refreshed.
                if (!view.isSelected) {
                    view.isSelected = true
                    picker.startDateView?.isSelected = false
                    picker.isStartSelected = false
                    picker.updatePickerOptions()
                }
            }
            4 -> {
                var dialog = this.target as ActionDialog
                // ignore clicks within 800 ms of the previous one
                now = System.currentTimeMillis()
                var clickAllowed = if (now - SizeHolder.size >= 800L) 1 else 0
                SizeHolder.size = now
                if (clickAllowed != 0) {
                    // The submit listener receives an empty string. If the listener is null, an
                    // accepted click only updates the shared timestamp.
                    dialog.submitListener?.onClick("")
                }
            }
            5 -> {
                var activity = this.target as MyWrongQuestionDetailActivity
                var presenter = activity.presenter
                var data = ResponseData(null as Any?)
                // The request fields are the activity's logId and the userToken string read from
                // the userLoginInfoFile MMKV store.
                data.setInPojo("logId", activity.logId)
                var token = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
                data.setInPojo("token", token)
                // checkViewAttached runs before rootView is read. If the root view is present, it
                // is used as an ItemNoteListener and shows the deleting message with
                // LoadStatus.OPERATE before the request starts.
                presenter.checkViewAttached()
                var baseView: BaseView? = presenter.rootView as ItemNoteListener?;
                if (baseView != null) {
                    baseView.showStatusMessage("删除中...", LoadStatus.OPERATE)
                }

                var value = presenter.model
                var requestBody = data.buildSignedBody()
                // The signed body goes to delErrorQuestion. PresenterCallback receives results and
                // ResultDispatcher2 receives errors, while the completion and subscribe hooks are
                // no-ops. The presenter keeps the resulting disposable with its other
                // subscriptions.
                var observable = ApiServiceHolder.service.delErrorQuestion(requestBody).compose<Any>(IoMainTransformer())
                var disposable = observable.subscribe(
                        PresenterCallback(presenter),
                        ResultDispatcher2(presenter),
                        RxActions.EMPTY_ACTION, RxActions.EMPTY_CONSUMER
                )
                presenter.addDisposable(disposable)
            }
            6 -> {
                var activity = this.target as StudyReportShareActivity
                activity.finish()
            }
            7 -> {
                var popup = this.target as DateRangePopup
                if (!view.isSelected) {
                    view.isSelected = true
                    popup.startDateView?.isSelected = false
                    popup.isStartSelected = false

                    popup.updatePickerOptions()
                }
            }
            8 -> {
                var dialog = this.target as AppUpdateTipsDialog
                dialog.onDismissClick?.invoke()
            }
            9 -> {
                var dialog = this.target as DoubleShowToastDialog
                // Branches 9 and 10 dismiss the dialog before running the optional callback.
                // Branch 8 runs its callback without dismissing.
                dialog.dismiss()
                dialog.onCancelClick?.invoke()
            }
            10 -> {
                var dialog = this.target as CountdownDialog
                dialog.dismiss()
                dialog.onFinish?.invoke()
            }
            11 -> {
                var dialog = this.target as ShowOrzInfoDialog
                dialog.dismiss()
            }
            12 -> {
                var popup = this.target as PickerPopup
                popup.dismiss()
            }
            13 -> {
                var presenter = this.target as ExamModulePresenter
                // firstListener must be a non-null OnStringClickListener, or the cast throws after
                // the presenter has already been dismissed. It receives an empty string.
                presenter.dismiss()
                (presenter.firstListener as OnStringClickListener).onClick("")
            }
            else -> {
                var controller = this.target as TxVideoPlayerController
                // The clicked view must be a TextView; its text is passed, together with 2.0f, to
                // controller.s.
                controller.s(2.0f, (view as TextView).text.toString())
            }
        }
    }
}
