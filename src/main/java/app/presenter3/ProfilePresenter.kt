/*
 * Presenter for a ListDataListener view, with a model created lazily on first access.
 */
package app.presenter3

import app.callback5.ListDataListener
import app.contract2.BasePresenter
import app.placeholder.Placeholder as ProfileModel

class ProfilePresenter : BasePresenter<ListDataListener>() {

    val model: ProfileModel by lazy { ProfileModel() }
}
