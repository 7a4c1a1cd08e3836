/*
 * Presenter for a PaperLoadListener view, holding a model instance created lazily on first access.
 */
package app.dispatch

import app.contract.PaperLoadListener
import app.contract2.BasePresenter
import app.placeholder.Placeholder as HomeRepository

class HomePresenter : BasePresenter<PaperLoadListener>() {
    val model: HomeRepository by lazy { HomeRepository() }
}
