/*
 * View callback reporting that a ResponseData item was collected.
 */
package view.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface ItemCollectListener : BaseView {
    fun onItemCollect(item: ResponseData)
}
