/*
 * Presenter for a RefreshListener view, with a model created lazily on first access.
 */
package app.presenter3

import app.callback5.RefreshListener
import app.contract2.BasePresenter
import app.placeholder.Placeholder as SettingsModel

class SettingsPresenter : BasePresenter<RefreshListener>() {

    val model: SettingsModel by lazy { SettingsModel() }
}
