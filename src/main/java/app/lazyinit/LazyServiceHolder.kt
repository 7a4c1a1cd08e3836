/*
 * Presenter holding a service that is created on first access and then reused.
 */
package app.lazyinit

import app.contract2.BasePresenter
import app.request.params.ParamsCallback
import app.placeholder.Placeholder as QuestionService

class LazyServiceHolder : BasePresenter<ParamsCallback>() {
    val service by lazy {
        QuestionService()
    }
}
