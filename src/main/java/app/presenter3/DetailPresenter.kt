/*
 * Presenter for a CloseListener view, with a model created lazily on first access.
 */
package app.presenter3

import app.callback5.CloseListener
import app.contract2.BasePresenter
import app.placeholder.Placeholder as DetailModel

class DetailPresenter : BasePresenter<CloseListener>() {

    val model: DetailModel by lazy { DetailModel() }
}
