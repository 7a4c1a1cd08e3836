/*
 * Presenter for ResultHandler views, whose model is created on first access.
 */
package app.presenter

import app.contract2.BasePresenter
import app.placeholder.Placeholder as GroupModel
import app.ui.callback.ResultHandler

class GroupPresenter : BasePresenter<ResultHandler>() {
    val model: GroupModel by lazy { GroupModel() }

}
