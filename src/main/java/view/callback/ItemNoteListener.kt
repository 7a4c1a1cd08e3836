/*
 * View callbacks reporting that a ResponseData item's note was shown or hidden.
 */
package view.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface ItemNoteListener : BaseView {
    fun onNoteShown(item: ResponseData)
    fun onNoteHidden(item: ResponseData)
}
