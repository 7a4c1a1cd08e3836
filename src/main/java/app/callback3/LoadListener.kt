/*
 * Callback interface that receives a ResponseData when a load succeeds or fails.
 */
package app.callback3

import app.contract2.BaseView
import jsonpath.ResponseData

interface LoadListener : BaseView {
    fun onSuccess(data: ResponseData)
    fun onError(data: ResponseData)
}
