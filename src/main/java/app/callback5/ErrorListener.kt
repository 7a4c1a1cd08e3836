/*
 * View callback contract whose only method, onCancel, receives a ResponseData.
 */
package app.callback5

import app.contract2.BaseView
import jsonpath.ResponseData

interface ErrorListener : BaseView {
    fun onCancel(data: ResponseData)
}
