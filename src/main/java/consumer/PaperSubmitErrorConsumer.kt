package consumer

import app.error.ExceptionHandler
import app.presenter3.ExercisePresenter
import com.zenbemex.sakura.base.bean.LoadStatus
import io.reactivex.functions.Consumer

/**
 * The exam paper could not be submitted: the loading dialog closes and the error shows through
 * the ExercisePresenter's view. Nothing happens once the view is detached.
 */
class PaperSubmitErrorConsumer(private val presenter: ExercisePresenter) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val view = presenter.rootView ?: return
        view.setLoadStatus(LoadStatus.OPERATE)
        view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode, LoadStatus.OPERATE)
    }
}
