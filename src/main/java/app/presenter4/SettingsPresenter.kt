/*
 * Presenter for a TaskErrorListener view, holding a Placeholder model created on first access.
 */
package app.presenter4

import app.contract2.BasePresenter
import app.download.callback.TaskErrorListener
import app.placeholder.Placeholder as ConversationState

class SettingsPresenter : BasePresenter<TaskErrorListener>() {
    val model by lazy { ConversationState() }
}
