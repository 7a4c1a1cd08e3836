/*
 * Binds an ItemStateListener view to a model that is created lazily, on first access only.
 */
package app.event

import app.contract2.BasePresenter
import app.placeholder.Placeholder as HistoryModel
import view.callback.ItemStateListener

class HistoryPresenter : BasePresenter<ItemStateListener>() {
    val model: HistoryModel by lazy { HistoryModel() }
}
