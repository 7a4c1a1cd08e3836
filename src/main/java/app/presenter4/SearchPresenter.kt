/*
 * Presenter for a TaskDoneListener view; its Placeholder model is created on first access.
 */
package app.presenter4

import app.contract2.BasePresenter
import app.download.callback.TaskDoneListener
import app.placeholder.Placeholder as SearchModel

class SearchPresenter : BasePresenter<TaskDoneListener>() {
    val model by lazy { SearchModel() }
}
