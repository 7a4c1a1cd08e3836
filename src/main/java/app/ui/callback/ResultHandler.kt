/*
 * Declares a BaseView that is handed a ResponseData through onResult.
 */
package app.ui.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface ResultHandler : BaseView {

    fun onResult(responseData: ResponseData)
}
