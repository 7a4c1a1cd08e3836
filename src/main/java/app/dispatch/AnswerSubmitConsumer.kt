package app.dispatch

import app.presenter3.PaperPresenter
import io.reactivex.functions.Consumer
import jsonpath.ResponseData

/**
 * Reply to one submitted course-unit answer: handed to the PaperPresenter's view through
 * onPrepared, which opens the award popup when the answer earned one. Nothing happens once the
 * view is detached.
 */
class AnswerSubmitConsumer(private val presenter: PaperPresenter) : Consumer<ResponseData> {
    override fun accept(data: ResponseData) {
        presenter.rootView?.onPrepared(data)
    }
}
