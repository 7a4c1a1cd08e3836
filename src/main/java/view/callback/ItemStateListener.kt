/*
 * View callbacks reporting that a ResponseData item was finished or reset.
 */
package view.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface ItemStateListener : BaseView {
    fun onItemDone(item: ResponseData)
    fun onItemReset(item: ResponseData)
}
