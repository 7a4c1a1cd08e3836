/*
 * Presenter for an EditView with one lazily created field and no methods.
 */
package app.presenter2

import app.placeholder.Placeholder as AccountApi
import app.contract2.BasePresenter
import app.view.EditView

class TertiaryPresenter : BasePresenter<EditView>() {
    private val presenter by lazy { AccountApi() }
}
