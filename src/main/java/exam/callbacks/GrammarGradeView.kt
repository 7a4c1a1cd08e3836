/*
 * Defines a view contract with one callback, onFailed, that receives a ResponseData.
 */
package exam.callbacks

import app.contract2.BaseView
import jsonpath.ResponseData

interface GrammarGradeView : BaseView {
    fun onFailed(response: ResponseData)
}
