/*
 * A single BaseView callback that receives a ResponseData task once it is done.
 */
package app.download.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface TaskDoneListener : BaseView {

    fun onTaskDone(task: ResponseData)

}
