/*
 * Sends signed exam answers and question logs through RetrofitManager's service, passing each
 * request through ioToMain. Both methods check that a view is attached, sign the data, subscribe,
 * and register the disposable with the base presenter.
 */
package app.presenter3

import app.api.RetrofitManager
import app.callback5.StateListener
import app.contract2.BasePresenter
import app.dispatch.PresenterCallback
import app.placeholder.Placeholder as ExamSubmitModel
import app.rx.ioToMain
import app.util.buildSignedBody
import jsonpath.ResponseData

class ExamSubmitPresenter : BasePresenter<StateListener>() {

    val model: ExamSubmitModel by lazy { ExamSubmitModel() }

    fun submitAnswers(data: ResponseData) {
        checkViewAttached()

        // Only submitAnswers shows a loading message; saveResult runs without one.
        rootView?.showLoading("答题完毕,正在保存挑战结果...")

        val body = data.buildSignedBody()
        // Success goes to RetryConsumer kind 2, which resets the load status and calls onResume2.
        val disposable = RetrofitManager.service.saveQuestionExam(body)
            .ioToMain()
            .i(
                RetryConsumer(this, 2),
                PresenterCallback(this),
                qc.a_2.b,
                qc.a_2.c
            )
        // Registered so the subscription is owned by the presenter's disposable set.
        addDisposable(disposable)
    }

    fun saveResult(data: ResponseData) {
        checkViewAttached()

        val body = data.buildSignedBody()
        // RetryConsumer kind 1 takes its else branch and only calls onPause, setting no load
        // status.
        val disposable = RetrofitManager.service.saveQuestionLog(body)
            .ioToMain()
            .i(
                RetryConsumer(this, 1),
                qc.a_2.d,
                qc.a_2.b,
                qc.a_2.c
            )
        addDisposable(disposable)
    }
}
