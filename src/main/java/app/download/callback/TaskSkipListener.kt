/*
 * A single BaseView callback that receives a ResponseData task that was skipped.
 */
package app.download.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface TaskSkipListener : BaseView {

    fun onTaskSkipped(task: ResponseData)

}
