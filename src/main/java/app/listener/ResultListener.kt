/*
 * Callback contract, extending BaseView, that reports a ResponseData as selected or cancelled.
 */
package app.listener

import app.contract2.BaseView
import jsonpath.ResponseData

interface ResultListener : BaseView {
    fun onSelected(data: ResponseData)
    fun onCancelled(data: ResponseData)
}
