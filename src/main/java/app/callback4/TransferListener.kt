package app.callback4

import app.contract2.BaseView
import jsonpath.ResponseData

/**
 * View callback that receives transfer start, progress and end responses.
 */
interface TransferListener : BaseView {

    fun onTransferStart(response: ResponseData)

    fun onTransferProgress(response: ResponseData)

    fun onTransferEnd(response: ResponseData)

}
