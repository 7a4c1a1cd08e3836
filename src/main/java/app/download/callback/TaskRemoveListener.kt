/*
 * BaseView callbacks for a removed ResponseData task and for notice messages about one.
 */
package app.download.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface TaskRemoveListener : BaseView {

    fun onTaskRemoved(task: ResponseData)

    fun onTaskNotice(task: ResponseData, message: String)

}
