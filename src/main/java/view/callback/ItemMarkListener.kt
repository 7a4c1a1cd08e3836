/*
 * View callback reporting that a ResponseData item was marked.
 */
package view.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface ItemMarkListener : BaseView {
    fun onItemMark(item: ResponseData)
}
