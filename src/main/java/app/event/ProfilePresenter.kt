/*
 * Binds an ItemEditListener view to a model that is created lazily, on first access only.
 */
package app.event

import app.contract2.BasePresenter
import app.placeholder.Placeholder as ProfileModel
import view.callback.ItemEditListener

class ProfilePresenter : BasePresenter<ItemEditListener>() {
    val model: ProfileModel by lazy { ProfileModel() }
}
