/*
 * Presenter for an ItemHintListener view whose repository model is created lazily on first access.
 */
package app.event

import app.contract2.BasePresenter
import app.placeholder.Placeholder as WrongWordRepository
import view.callback.ItemHintListener

class SyllablesPresenter : BasePresenter<ItemHintListener>() {
    val model: WrongWordRepository by lazy { WrongWordRepository() }
}
