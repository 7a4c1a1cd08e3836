package app.shop

import app.contract2.BasePresenter
import app.placeholder.Placeholder
import app.shop.contract.ShopView

/**
 * Presenter of the class search screen; the dispatchers in app.dispatch hand its replies to the
 * attached [ShopView].
 */
class ShopPresenter : BasePresenter<ShopView>() {
    /** Created on first access, then reused for this presenter. */
    val model: Placeholder by lazy { Placeholder() }
}
