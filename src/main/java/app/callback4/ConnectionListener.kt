package app.callback4

import app.contract2.BaseView
import jsonpath.ResponseData

/**
 * View callback that receives connect and disconnect responses.
 */
interface ConnectionListener : BaseView {

    fun onConnect(response: ResponseData)

    fun onDisconnect(response: ResponseData)

}
