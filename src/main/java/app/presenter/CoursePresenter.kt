/*
 * Presenter for ResultListener views, whose model is created on first access.
 */
package app.presenter

import app.contract2.BasePresenter
import app.placeholder.Placeholder as CourseModel
import app.ui.callback.ResultListener

class CoursePresenter : BasePresenter<ResultListener>() {
    val model: CourseModel by lazy { CourseModel() }

}
