/*
 * View callbacks reporting that progress started on an item, and later progress updates for it.
 */
package view.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface ItemProgressListener : BaseView {
    fun onProgressStart(item: ResponseData)
    fun onProgressUpdate(item: ResponseData, progress: Int)
}
