/*
 * View callbacks reporting that a ResponseData item was selected, opened or removed.
 */
package view.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface ItemActionListener : BaseView {
    fun onItemSelected(item: ResponseData)
    fun onItemOpened(item: ResponseData)
    fun onItemRemoved(item: ResponseData)
}
