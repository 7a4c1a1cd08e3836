package app.event

import app.contract2.BasePresenter

class FavoritePresenter : BasePresenter<Any>() {
    /**
     * Created on first access, then reused for this presenter.
     */
    val model: i1.h by lazy { i1.h(2) }
}
