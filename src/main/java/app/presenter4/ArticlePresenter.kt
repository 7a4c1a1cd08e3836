/*
 * Presenter whose TaskEventListener view receives results from the article consumers; its
 * Placeholder model is built lazily.
 */
package app.presenter4

import app.contract2.BasePresenter
import app.download.callback.TaskEventListener
import app.placeholder.Placeholder as ModelRepository

class ArticlePresenter : BasePresenter<TaskEventListener>() {
    val model by lazy { ModelRepository() }
}
