package app.callback4

import app.contract2.BaseView
import jsonpath.ResponseData

/**
 * View of the student record screens: exam records, attendance records and the next page.
 */
interface TransferListener : BaseView {

    fun onExamRecordLoaded(response: ResponseData)

    fun onAttendancesRecordLoaded(response: ResponseData)

    fun onLoadMoreData(response: ResponseData)

}
