package app.ui.content

import app.contract2.BaseView
import jsonpath.ResponseData

/**
 * View of the offline resource screen (GarveFenManagerActivity), fed by callback.handler's
 * consumers through ContentOwner.
 */
interface ContentView : BaseView {
    /** The downloaded resource zip was unpacked (true) or not. */
    fun onUnzipResult(result: Boolean)

    /** A downloaded resource file was imported into the local store: result 0 ok, 1 failed. */
    fun onWriteResult(resourceId: String, result: Int)

    /** Reply of off-line/resourceList. */
    fun onLoadListResult(response: ResponseData)

    /** Reply of the download-path request of one resource. */
    fun onDownloadPathResult(response: ResponseData)

    /** The local learning records collected for upload. */
    fun onSyncRecordResult(response: ResponseData)

    /** Reply of off-line/syncData. */
    fun onUploadRecordResult(response: ResponseData)

    /** Reply of terminal/relevanceMember (bind this device to the account). */
    fun onBindResult(response: ResponseData)
}
