package app.callback

import app.download.callback.TaskWaitListener
import jsonpath.ResponseData

/**
 * View of the group owner transfer screen: gets the reply of the change-owner request (and, as a
 * TaskWaitListener, the member list its presenter loads).
 */
interface ChangeLordView : TaskWaitListener {
    fun onLordChanged(data: ResponseData)
}
