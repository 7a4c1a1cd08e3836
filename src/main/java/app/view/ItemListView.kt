/*
 * View callback that receives one ResponseData item to display.
 */
package app.view

import app.contract2.BaseView
import jsonpath.ResponseData

interface ItemListView : BaseView {
    fun showItem(data: ResponseData)
}
