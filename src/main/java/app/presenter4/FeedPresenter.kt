/*
 * Presenter for a TaskReadyListener view, with a lazily built Placeholder model.
 */
package app.presenter4

import app.contract2.BasePresenter
import app.download.callback.TaskReadyListener
import app.placeholder.Placeholder as FeedModel

class FeedPresenter : BasePresenter<TaskReadyListener>() {
    val model by lazy { FeedModel() }
}
