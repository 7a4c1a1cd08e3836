/*
 * A BaseView taking a ResponseData, either alone or with an Int progress value.
 */
package app.listener3

import app.contract2.BaseView
import jsonpath.ResponseData

interface ProgressListener : BaseView {

    fun onProgress(result: ResponseData)

    fun onProgressChanged(result: ResponseData, progress: Int)


}
