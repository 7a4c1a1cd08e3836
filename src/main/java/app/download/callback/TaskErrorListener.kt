/*
 * BaseView callbacks that report an error for a ResponseData task, with or without a message
 * string.
 */
package app.download.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface TaskErrorListener : BaseView {

    fun onTaskError(task: ResponseData)

    fun onTaskErrorMessage(task: ResponseData, message: String)

}
