/*
 * Unlocks an exam paper with coins when invoked, or tells the user the balance is too low. With
 * enough balance it shows a loading message, then sends a convertPaper request carrying paperId
 * and the stored token. Success goes to PaperResultConsumer and errors go to PresenterCallback2.
 * Otherwise it opens a two-button dialog wired to EmptyAction3, which does nothing, and
 * OpenCoinDetailAction.
 */
package exam.handlers

import app.api.ApiServiceHolder
import app.dispatch.PresenterCallback2
import app.listener2.ParamsBuilder
import app.login.UserSessionStore
import app.presenter3.PaperResultConsumer
import app.rx.SchedulerUtils
import app.util.buildSignedBody
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.activity.ExamQuestionBankActivity
import jsonpath.ResponseData
import toast.dialog.DialogToastHelper
import java.util.Locale

internal class CoinDeductAction(private val activity: ExamQuestionBankActivity, private val paperId: String, private val paperName: String, private val coinCost: Int) : Function0<Unit> {
    override fun invoke() {
        // The comparison is strict: a balance of 10 and a cost of 10 leave 0, so the dialog branch
        // runs. A missing balance reads as 0.
        if ((UserSessionStore.getValue("balance", 0) as Int) - coinCost > 0) {
            val presenter = activity.presenter
            val data: ResponseData = ParamsBuilder.of(null, "paperId", paperId)
            data.setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
            // This check runs before rootView is read to show the loading message.
            presenter.checkViewAttached()
            presenter.rootView?.showLoading("解锁中...")
            val disposable = ApiServiceHolder.service.convertPaper(data.buildSignedBody()).compose(SchedulerUtils.ioToMain()).subscribe(
                PaperResultConsumer(presenter, paperId),
                PresenterCallback2(presenter))
            // The subscription is handed to the presenter, which keeps it with its other
            // disposables.
            presenter.addDisposable(disposable)
        } else {
            DialogToastHelper.showDoubleToastDialogWithActions(
                activity.supportFragmentManager,
                "notEnoughSakuraCoinDialog",
                "温馨提示",
                String.format(Locale.CHINESE, activity.getString(R.string.coin_not_enough_format_ref), if (activity.paperType == 0) "真题" else "模拟题", paperName),
                "取消",
                "去了解",
                true,
                EmptyAction3,
                OpenCoinDetailAction(activity))
        }
    }
}
