/*
 * Binds a StatusUpdateListener view to a model that is created lazily, on first access only.
 */
package app.event

import app.contract2.BasePresenter
import app.placeholder.Placeholder as CommentModel
import view.callback.StatusUpdateListener

class CommentPresenter : BasePresenter<StatusUpdateListener>() {
    val model: CommentModel by lazy { CommentModel() }
}
