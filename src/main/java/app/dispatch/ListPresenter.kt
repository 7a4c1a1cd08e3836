/*
 * Presenter for a PaperLifecycleListener view, holding a model instance created lazily on first
 * access.
 */
package app.dispatch

import app.contract.PaperLifecycleListener
import app.contract2.BasePresenter
import app.placeholder.Placeholder as InviteRepository

class ListPresenter : BasePresenter<PaperLifecycleListener>() {
    val model: InviteRepository by lazy { InviteRepository() }
}
