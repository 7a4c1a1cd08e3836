/*
 * Presenter for ResultListener that creates its Repository only when mRepository is first read.
 */
package app.model

import app.contract2.BasePresenter
import app.listener.ResultListener
import app.placeholder.Placeholder as Repository

class ModelHolder : BasePresenter<ResultListener>() {
    val mRepository by lazy {
        Repository()
    }
}
