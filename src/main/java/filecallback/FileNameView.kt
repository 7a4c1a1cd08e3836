package filecallback

import app.contract2.BaseView
import jsonpath.ResponseData

/**
 * View callbacks for a file's name and its info.
 */
interface FileNameView : BaseView{
    fun showName(name: String)
    fun showFileInfo(file: ResponseData)
}
