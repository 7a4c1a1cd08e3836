/*
 * View callback contract that hands a ResponseData to a single onDismiss method.
 */
package app.callback5

import app.contract2.BaseView
import jsonpath.ResponseData

interface DismissListener : BaseView {
    fun onDismiss(data: ResponseData)
}
