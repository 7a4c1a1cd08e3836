/*
 * View callbacks reporting that a ResponseData item's hint was shown or hidden.
 */
package view.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface ItemHintListener : BaseView {
    fun onHintShown(item: ResponseData)
    fun onHintHidden(item: ResponseData)
}
