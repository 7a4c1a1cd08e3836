/*
 * Presenter for a plain BaseView that lazily creates a DefaultModel with argument 1.
 */
package app.presenter4

import app.common.DefaultModel
import app.contract2.BasePresenter
import app.contract2.BaseView

class PlaceholderPresenter : BasePresenter<BaseView>() {
    val model by lazy { DefaultModel(1) }
}
