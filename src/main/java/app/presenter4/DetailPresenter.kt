/*
 * Presenter for a TaskSkipListener view; StatusConsumer delivers detail results to that view.
 */
package app.presenter4

import app.contract2.BasePresenter
import app.download.callback.TaskSkipListener
import app.placeholder.Placeholder as DetailModel

class DetailPresenter : BasePresenter<TaskSkipListener>() {
    val model by lazy { DetailModel() }
}
