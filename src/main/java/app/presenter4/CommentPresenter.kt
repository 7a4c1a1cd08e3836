/*
 * Presenter for a TaskDataListener view; its Placeholder model is only created when first read.
 */
package app.presenter4

import app.contract2.BasePresenter
import app.download.callback.TaskDataListener
import app.placeholder.Placeholder as ManagerSettingResponse

class CommentPresenter : BasePresenter<TaskDataListener>() {
    val model by lazy { ManagerSettingResponse() }
}
