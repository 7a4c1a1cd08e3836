/*
 * View callback that receives a ResponseData path together with its LoadStatus to display.
 */
package view.callback

import app.contract2.BaseView
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData

interface StatusResultListener : BaseView {
    fun showStatus(path: ResponseData, status: LoadStatus)
}
