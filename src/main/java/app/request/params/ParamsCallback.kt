/*
 * Lets a view receive built request parameters or a failure, both as ResponseData.
 */
package app.request.params

import app.contract2.BaseView
import jsonpath.ResponseData

interface ParamsCallback : BaseView {

    fun onParamsBuilt(params: ResponseData)

    fun onParamsFailed(error: ResponseData)
}
