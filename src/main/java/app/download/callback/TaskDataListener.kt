/*
 * BaseView callbacks for binding a ResponseData task and receiving new string data for it.
 */
package app.download.callback

import app.contract2.BaseView
import jsonpath.ResponseData

interface TaskDataListener : BaseView {

    fun onTaskBind(task: ResponseData)

    fun onTaskDataUpdate(task: ResponseData, newData: String)

}
