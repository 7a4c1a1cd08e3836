/*
 * View callbacks receiving ResponseData after a removal or an update.
 */
package app.view

import app.contract2.BaseView
import jsonpath.ResponseData

interface ListChangeView : BaseView {
    fun onRemoved(data: ResponseData)
    fun onUpdated(data: ResponseData)
}
