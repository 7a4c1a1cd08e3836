/*
 * Presenter that sends a ResponseData as a request body to RetrofitManager.service.checkUpdate and
 * routes the outcome to its PlayStateListener view.
 */
package app.pageload

import app.player.callback.PlayStateListener
import model.PageService
import app.contract2.BasePresenter
import app.api.RetrofitManager
import qc.a_2
import app.util.toRequestBody
import jsonpath.ResponseData
import app.rx.ThreadSwitcher as SchedulerHelper

class RemotePageLoader : BasePresenter<PlayStateListener>() {
    val service: PageService by lazy { PageService() }

    fun requestPage(
        data: ResponseData,
        pageIndex: Int,
    ) {
        checkViewAttached()
        val body = toRequestBody(data)
        // The call goes through ioToMain and then to i with two consumers: PageLoadConsumer, which
        // delivers the page data with pageIndex, and a kind 1 LoadConsumer, which treats its input
        // as a Throwable and shows the error.
        val disposable =
            SchedulerHelper
                .ioToMain(
                    RetrofitManager.service.checkUpdate(body),
                    "RetrofitManager.service.\u2026chedulerUtils.ioToMain())",
                ).i(PageLoadConsumer(this, pageIndex), LoadConsumer(this, 1), a_2.b, a_2.c)
        addSubscription(disposable)
    }
}
