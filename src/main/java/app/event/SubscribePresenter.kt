/*
 * Binds an ItemMarkListener view to a model that is created lazily, on first access only.
 */
package app.event

import app.contract2.BasePresenter
import app.placeholder.Placeholder as FavoriteModel
import view.callback.ItemMarkListener

class SubscribePresenter : BasePresenter<ItemMarkListener>() {
    val model: FavoriteModel by lazy { FavoriteModel() }
}
