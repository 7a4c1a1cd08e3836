package app.contract

import app.contract2.BaseView
import jsonpath.ResponseData

/**
 * View of app.dispatch.ListPresenter (teacher invite screens): one callback per reply the
 * presenter's requests deliver.
 */
interface PaperLifecycleListener : BaseView {
    fun onPaperAttached(data: ResponseData)

    fun onPaperDetached(data: ResponseData)

    fun onPaperOpened(data: ResponseData)

    fun onPaperClosed(data: ResponseData)
}
