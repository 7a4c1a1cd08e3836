package app.callback4

import app.contract2.BaseView
import jsonpath.ResponseData

/**
 * View of the claim-student-identity screen: the student list and the claim result.
 */
interface ConnectionListener : BaseView {

    fun showStudentList(response: ResponseData)

    fun onClaimResult(response: ResponseData)

}
