/*
 * View callback contract reporting a ResponseData together with its LoadStatus through one method.
 */
package app.callback5

import app.contract2.BaseView
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData

interface LoadStatusListener : BaseView {
    fun onLoadStatusChanged(data: ResponseData, status: LoadStatus)
}
