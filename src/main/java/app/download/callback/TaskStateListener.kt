/*
 * BaseView callbacks for a ResponseData task being started or paused.
 */
package app.download.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface TaskStateListener : BaseView {

    fun onTaskStarted(task: ResponseData)

    fun onTaskPaused(task: ResponseData)

}
