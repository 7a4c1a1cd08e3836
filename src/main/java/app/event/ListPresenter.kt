/*
 * Binds a StatusResultListener view to a model that is created lazily, on first access only.
 */
package app.event

import app.contract2.BasePresenter
import app.placeholder.Placeholder as ListModel
import view.callback.StatusResultListener

class ListPresenter : BasePresenter<StatusResultListener>() {
    val model: ListModel by lazy { ListModel() }
}
