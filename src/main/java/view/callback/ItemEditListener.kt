/*
 * View callbacks reporting that a ResponseData item was edited, marked or cleared.
 */
package view.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface ItemEditListener : BaseView {
    fun onItemEdit(item: ResponseData)
    fun onItemMark(item: ResponseData)
    fun onItemClear(item: ResponseData)
}
