/*
 * Sends a signed ResponseData to RetrofitManager.service.mupdatePwd while the attached view shows
 * a loading state. Replies go to ResultDispatcher2 and errors to ResultDispatcher, and each is
 * given this presenter.
 */
package app.presenter2

import app.placeholder.Placeholder as ItemPresenter
import app.api.RetrofitManager
import app.contract2.BasePresenter
import app.dispatch.ResultDispatcher
import app.dispatch.ResultDispatcher2
import jsonpath.ResponseData
import app.rx.SchedulerUtils
import app.util.buildSignedBody
import app.view.ItemListView

class DataRequestPresenter : BasePresenter<ItemListView>() {
    private val presenter by lazy { ItemPresenter() }

    fun submit(data: ResponseData) {
        checkViewAttached()
        view?.showLoading("请求中...")
        val signedMap = buildSignedBody(data)
        val disposable = RetrofitManager.service.mupdatePwd(signedMap)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(ResultDispatcher2(this), ResultDispatcher(this))
        // The subscription is passed to addDisposable rather than dropped, so the presenter keeps
        // hold of it.
        addDisposable(disposable)
    }
}
