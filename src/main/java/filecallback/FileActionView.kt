/*
 * A view callback contract, extending BaseView, that receives a file's response data through
 * showFile.
 */
package filecallback

import app.contract2.BaseView
import jsonpath.ResponseData

interface FileActionView : BaseView{
    fun showFile(file: ResponseData)
}
