package app.callback4

import app.contract2.BaseView
import jsonpath.ResponseData

/**
 * View of joining a class by number: the check result.
 */
interface SessionListener : BaseView {

    fun onClassChecked(response: ResponseData)

}
