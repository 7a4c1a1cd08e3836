/*
 * View callback reporting that a ResponseData item's LoadStatus has changed.
 */
package view.callback

import app.contract2.BaseView
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData

interface StatusUpdateListener : BaseView {
    fun onStatusChanged(item: ResponseData, status: LoadStatus)
}
