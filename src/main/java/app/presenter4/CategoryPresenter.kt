/*
 * Presenter for a TaskStateListener view; its Placeholder model is created on first access.
 */
package app.presenter4

import app.contract2.BasePresenter
import app.download.callback.TaskStateListener
import app.placeholder.Placeholder as CategoryModel

class CategoryPresenter : BasePresenter<TaskStateListener>() {
    val model by lazy { CategoryModel() }
}
