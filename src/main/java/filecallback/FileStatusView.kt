/*
 * View callbacks for a selected file, a text message and a file's details.
 */
package filecallback

import app.contract2.BaseView
import jsonpath.ResponseData

interface FileStatusView : BaseView{
    fun showSelected(file: ResponseData)
    fun showMessage(message: String)
    fun showFileDetail(fileData: ResponseData)
}
