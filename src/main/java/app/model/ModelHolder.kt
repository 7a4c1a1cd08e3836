package app.model

import app.contract2.BasePresenter
import app.listener.ResultListener

class ModelHolder : BasePresenter<ResultListener>() {
    /**
     * Created on first access, then reused by later reads.
     */
    val mRepository by lazy {
        Repository()
    }
}
