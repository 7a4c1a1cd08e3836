/*
 * View callbacks for a file transfer that starts, pauses or fails, each given the file's data.
 */
package filecallback

import app.contract2.BaseView
import jsonpath.ResponseData

interface FileTransferView : BaseView{
    fun onStart(file: ResponseData)
    fun onPaused(file: ResponseData)
    fun onFailed(file: ResponseData)
}
