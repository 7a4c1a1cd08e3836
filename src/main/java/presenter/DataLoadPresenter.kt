/*
 * Loads grammar data by id. It signs the given ResponseData into a request body and calls
 * RetrofitManager.service.selectGrammarById, composed with SchedulerUtils.ioToMain(). Results go
 * to ResultConsumer and errors to PresenterCallback, both bound to this presenter. The
 * subscription is registered through addDisposable.
 */
package presenter

import app.api.RetrofitManager
import app.contract2.BasePresenter
import app.dispatch.PresenterCallback
import app.dispatch.ResultConsumer2 as ResultConsumer
import app.network.DataLoadApi
import app.rx.SchedulerUtils
import app.util.buildSignedBody
import com.zenbemex.sakura.base.bean.LoadStatus
import exam.callbacks.ChapterResponse
import jsonpath.ResponseData

class DataLoadPresenter : BasePresenter<ChapterResponse>() {
    private val service by lazy { DataLoadApi() }

    fun loadData(data: ResponseData, showLoading: Boolean) {
        // The view check runs before anything else, including the loading state.
        checkViewAttached()
        // The layout loading state is shown only when requested, and only if rootView is non-null.
        if (showLoading) rootView?.showLoading(status = LoadStatus.LAYOUT)
        val params = data.buildSignedBody()
        addDisposable(
            RetrofitManager.service
                .selectGrammarById(params)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                    ResultConsumer(this),
                    PresenterCallback(this)
                )
        )
    }
}
