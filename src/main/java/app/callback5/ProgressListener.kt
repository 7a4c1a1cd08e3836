/*
 * View callback contract with onPrepared and onCompleted, each receiving a ResponseData.
 */
package app.callback5

import app.contract2.BaseView
import jsonpath.ResponseData

interface ProgressListener : BaseView {
    fun onPrepared(data: ResponseData)
    fun onCompleted(data: ResponseData)
}
