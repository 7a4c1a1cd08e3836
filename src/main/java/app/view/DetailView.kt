/*
 * View callbacks for refreshed and for further loaded ResponseData.
 */
package app.view

import app.contract2.BaseView
import jsonpath.ResponseData

interface DetailView : BaseView {
    fun onRefreshed(data: ResponseData)
    fun onLoaded(data: ResponseData)
}
