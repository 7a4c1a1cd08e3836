/*
 * View callback contract with onSuccess, plus onMessage taking a ResponseData and a text.
 */
package app.callback5

import app.contract2.BaseView
import jsonpath.ResponseData

interface TextListener : BaseView {
    fun onSuccess(data: ResponseData)
    fun onMessage(data: ResponseData, text: String)
}
