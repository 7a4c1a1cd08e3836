/*
 * Binds an ItemPlayListener view to a lazily created model.
 */
package app.event

import app.contract2.BasePresenter
import app.placeholder.Placeholder as ReplyModel
import view.callback.ItemPlayListener

class ReplyPresenter : BasePresenter<ItemPlayListener>() {
    val model: ReplyModel by lazy { ReplyModel() }
}
