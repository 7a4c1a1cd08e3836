package app.callback4

import app.contract2.BaseView
import jsonpath.ResponseData

/**
 * View of the member class page: the class details.
 */
interface MessageListener: BaseView {

    fun showClassDetail(response: ResponseData)

}
