/*
 * View callback contract that hands a ResponseData to a single onRefresh method.
 */
package app.callback5

import app.contract2.BaseView
import jsonpath.ResponseData

interface RefreshListener : BaseView {
    fun onRefresh(data: ResponseData)
}
