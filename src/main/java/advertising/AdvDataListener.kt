/*
 * Extends BaseView with a single callback, setAdvData, through which a view receives a
 * ResponseData.
 */
package advertising

import app.contract2.BaseView
import jsonpath.ResponseData

interface AdvDataListener : BaseView {
    fun setAdvData(advData: ResponseData)
}
