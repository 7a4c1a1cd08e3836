package app.presenter

import app.contract2.BasePresenter
import app.model.GroupModel
import app.ui.callback.ResultHandler

class GroupPresenter : BasePresenter<ResultHandler>() {
    val model: GroupModel by lazy { GroupModel() }

}
