/*
 * Presenter for a plain BaseView that holds a lazily created model.
 */
package app.event

import app.contract2.BasePresenter
import app.contract2.BaseView
import app.placeholder.Placeholder

class FavoritePresenter : BasePresenter<BaseView>() {
    val model: Placeholder by lazy { Placeholder() }
}
