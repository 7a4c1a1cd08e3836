/*
 * View callback contract that hands a ResponseData to a single onSelected method.
 */
package app.callback5

import app.contract2.BaseView
import jsonpath.ResponseData

interface ResultListener : BaseView {
    fun onSelected(data: ResponseData)
}
