/*
 * Binds an ItemReviewListener view to a model that is created lazily, on first access only.
 */
package app.event

import app.contract2.BasePresenter
import app.placeholder.Placeholder as RecordModel
import view.callback.ItemReviewListener

class RecordPresenter : BasePresenter<ItemReviewListener>() {
    val model: RecordModel by lazy { RecordModel() }
}
