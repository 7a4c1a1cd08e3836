package presenter

import app.contract2.BasePresenter
import app.network.ChapterApi
import exam.callbacks.DataLoadResponse

/**
 * Presenter for DataLoadResponse views; ChapterApi is created on first access.
 */
class ChapterPresenter : BasePresenter<DataLoadResponse>() {
    val service by lazy { ChapterApi() }
}
