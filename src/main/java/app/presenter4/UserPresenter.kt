/*
 * Presenter for a TaskRemoveListener view, with a Placeholder model built lazily on first use.
 */
package app.presenter4

import app.contract2.BasePresenter
import app.download.callback.TaskRemoveListener
import app.placeholder.Placeholder as NickNameResponse

class UserPresenter : BasePresenter<TaskRemoveListener>() {
    val model by lazy { NickNameResponse() }
}
