/*
 * BaseView callbacks for a ResponseData task being created or canceled, failing with a code and
 * message, or carrying a plain message.
 */
package app.download.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface TaskEventListener : BaseView {

    fun onTaskCreated(task: ResponseData)

    fun onTaskCanceled(task: ResponseData)

    fun onTaskFailed(task: ResponseData, code: Int, message: String)

    fun onTaskMessage(task: ResponseData, message: String)

}
