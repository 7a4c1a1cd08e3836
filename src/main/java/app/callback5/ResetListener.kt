/*
 * View callback contract that hands a ResponseData to a single onReset method.
 */
package app.callback5

import app.contract2.BaseView
import jsonpath.ResponseData

interface ResetListener : BaseView {
    fun onReset(data: ResponseData)
}
