package app.contract

import app.contract2.BaseView
import jsonpath.ResponseData

/**
 * View of app.dispatch.PagePresenter (promo code screen): one callback per reply the presenter's
 * requests deliver.
 */
interface PaperVisibilityListener : BaseView {
    fun onPaperStarted(data: ResponseData)

    fun onPaperStopped(data: ResponseData)
}
