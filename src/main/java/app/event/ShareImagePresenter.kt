/*
 * Presenter for an ItemNoteListener view whose repository model is created lazily on first access.
 */
package app.event

import app.contract2.BasePresenter
import app.placeholder.Placeholder as ShareImageRepository
import view.callback.ItemNoteListener

class ShareImagePresenter : BasePresenter<ItemNoteListener>() {
    val model: ShareImageRepository by lazy { ShareImageRepository() }
}
