/*
 * View callback contract that hands a ResponseData to a single onOpen method.
 */
package app.callback5

import app.contract2.BaseView
import jsonpath.ResponseData

interface StartListener : BaseView {
    fun onOpen(path: ResponseData)
}
