/*
 * Presenter for a DetailView with one lazily created field and no methods.
 */
package app.presenter2

import app.placeholder.Placeholder as DetailPresenter
import app.contract2.BasePresenter
import app.view.DetailView

class SecondaryPresenter : BasePresenter<DetailView>() {
    private val presenter by lazy { DetailPresenter() }
}
