/*
 * Presenter for a ResetListener view, with a model created lazily on first access.
 */
package app.presenter3

import app.callback5.ResetListener
import app.contract2.BasePresenter
import app.placeholder.Placeholder as ResultModel

class ResultPresenter : BasePresenter<ResetListener>() {

    val model: ResultModel by lazy { ResultModel() }
}
