package consumer

import app.error.ExceptionHandler
import app.presenter3.ExercisePresenter
import com.zenbemex.sakura.base.bean.LoadStatus
import io.reactivex.functions.Consumer
import jsonpath.ResponseData

/*
 * Replies of the exam screen's two requests (start an exam paper, submit it), routed to the
 * ExercisePresenter's view. Nothing happens once the view is detached.
 */

/** The exam paper: the status view shows the content and the paper goes to onStart. */
class PaperInfoConsumer(private val presenter: ExercisePresenter) : Consumer<ResponseData> {
    override fun accept(data: ResponseData) {
        val view = presenter.rootView ?: return
        view.setLoadStatus(LoadStatus.LAYOUT)
        view.onStart(data)
    }
}

/** The paper could not be loaded: the status view shows the error. */
class PaperInfoErrorConsumer(private val presenter: ExercisePresenter) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val view = presenter.rootView ?: return
        view.setLoadStatus(LoadStatus.LAYOUT)
        view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode, LoadStatus.LAYOUT)
    }
}

/** The submit reply: the loading dialog closes and the reply goes to onStop2. */
class PaperSubmitConsumer(private val presenter: ExercisePresenter) : Consumer<ResponseData> {
    override fun accept(data: ResponseData) {
        val view = presenter.rootView ?: return
        view.setLoadStatus(LoadStatus.OPERATE)
        view.onStop2(data)
    }
}

/** The submit failed: the loading dialog closes and the error shows in a toast. */
class PaperSubmitErrorConsumer(private val presenter: ExercisePresenter) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val view = presenter.rootView ?: return
        view.setLoadStatus(LoadStatus.OPERATE)
        view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode, LoadStatus.OPERATE)
    }
}
