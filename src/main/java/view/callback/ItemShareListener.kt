/*
 * View callbacks reporting that a ResponseData item was shared or submitted.
 */
package view.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface ItemShareListener : BaseView {
    fun onItemShare(item: ResponseData)
    fun onItemSubmit(item: ResponseData)
}
