/*
 * BaseView callbacks for a ResponseData task that is waiting or has resumed.
 */
package app.download.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface TaskWaitListener : BaseView {

    fun onTaskWaiting(task: ResponseData)

    fun onTaskResumed(task: ResponseData)

}
