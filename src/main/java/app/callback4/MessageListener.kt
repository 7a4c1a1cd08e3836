package app.callback4

import app.contract2.BaseView
import jsonpath.ResponseData

/**
 * View callback that receives a ResponseData for each message.
 */
interface MessageListener: BaseView {

    fun onMessage(response: ResponseData)

}
