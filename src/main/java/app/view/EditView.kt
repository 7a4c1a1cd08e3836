/*
 * View callbacks receiving ResponseData after an add or a save.
 */
package app.view

import app.contract2.BaseView
import jsonpath.ResponseData

interface EditView : BaseView {
    fun onAdded(data: ResponseData)
    fun onSaved(data: ResponseData)
}
