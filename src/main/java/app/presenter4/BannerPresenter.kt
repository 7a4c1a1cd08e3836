/*
 * Presenter attached to a ChangeLordView, with a Placeholder model built lazily on first access.
 */
package app.presenter4

import app.contract2.BasePresenter
import app.callback.ChangeLordView
import app.placeholder.Placeholder as ChangeLordResponse

class BannerPresenter : BasePresenter<ChangeLordView>() {
    val model by lazy { ChangeLordResponse() }
}
