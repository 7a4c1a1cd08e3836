/*
 * Presenter for a ListChangeView with one lazily created field and no methods.
 */
package app.presenter2

import app.placeholder.Placeholder as ListChangePresenter
import app.contract2.BasePresenter
import app.view.ListChangeView

class QuaternaryPresenter : BasePresenter<ListChangeView>() {
    private val presenter by lazy { ListChangePresenter() }
}
