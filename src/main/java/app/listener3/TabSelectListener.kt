/*
 * A BaseView with a single callback that receives a ResponseData.
 */
package app.listener3

import app.contract2.BaseView
import jsonpath.ResponseData

interface TabSelectListener : BaseView {
    fun onTabSelected(result: ResponseData)
}
