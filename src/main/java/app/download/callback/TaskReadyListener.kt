/*
 * A single BaseView callback that receives a ResponseData task once it is ready.
 */
package app.download.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface TaskReadyListener : BaseView {

    fun onTaskReady(task: ResponseData)

}
