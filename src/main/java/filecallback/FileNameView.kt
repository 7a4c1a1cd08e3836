package filecallback

import app.contract2.BaseView
import jsonpath.ResponseData

/**
 * View callbacks for a plain message and a file's info.
 */
interface FileNameView : BaseView{
    fun showMessage(message: String)
    fun showFileInfo(file: ResponseData)
}
