/*
 * View callback contract with onStart and onSubmitResult, each receiving a ResponseData.
 */
package app.callback5

import app.contract2.BaseView
import jsonpath.ResponseData

interface PlayerListener : BaseView {
    fun onStart(data: ResponseData)
    fun onSubmitResult(data: ResponseData)
}
