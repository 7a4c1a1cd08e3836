package app.contract

import app.contract2.BaseView
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData

/**
 * View of app.dispatch.HomePresenter (teacher account, order income and withdrawal screens): one
 * callback per reply the presenter's requests deliver.
 */
interface PaperLoadListener : BaseView {
    fun onPaperPrepared(data: ResponseData)

    fun onPaperSaved(data: ResponseData)

    /** A reply of a request started with [type] (layout, refresh or load-more). */
    fun onPaperLoaded(data: ResponseData, type: LoadStatus)

    fun onPaperRemoved(data: ResponseData)

    fun onPaperUpdated(data: ResponseData)
}
