package view.callback

import app.contract2.BaseView
import jsonpath.ResponseData

/**
 * View callbacks for updated user info, voting on and reporting an item.
 */
interface ItemReviewListener : BaseView {
    fun onUserInfoUpdated(item: ResponseData)
    fun onItemVote(item: ResponseData)
    fun onItemReport(item: ResponseData)
}
