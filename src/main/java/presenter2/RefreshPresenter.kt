/*
 * A presenter for ProgressListener views; model is a Lazy wrapper rather than a delegate, so
 * callers read model.value.
 */
package presenter2

import app.contract2.BasePresenter
import app.listener3.ProgressListener
import app.model.RefreshModel

class RefreshPresenter : BasePresenter<ProgressListener>(){
    val model = lazy {
        RefreshModel()
    }
}
