package app.callback

import app.contract2.BaseView
import jsonpath.ResponseData

/** View of the group owner transfer screen: gets the reply of the change-owner request. */
interface ChangeLordView : BaseView {
    fun onLordChanged(data: ResponseData)
}
