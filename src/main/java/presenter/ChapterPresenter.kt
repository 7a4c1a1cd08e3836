package presenter

import app.contract2.BasePresenter
import app.network.ChapterApi
import exam.callbacks.ChapterResponse

/**
 * Presenter for ChapterResponse views; ChapterApi is created on first access.
 */
class ChapterPresenter : BasePresenter<ChapterResponse>() {
    val service by lazy { ChapterApi() }
}
