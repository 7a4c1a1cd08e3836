/*
 * Presenter for a DismissListener view, with a model created lazily on first access.
 */
package app.presenter3

import app.callback5.DismissListener
import app.contract2.BasePresenter
import app.placeholder.Placeholder as SummaryModel

class SummaryPresenter : BasePresenter<DismissListener>() {

    val model: SummaryModel by lazy { SummaryModel() }
}
