package consumer

import app.presenter3.ProfilePresenter
import com.zenbemex.sakura.base.bean.LoadStatus
import io.reactivex.functions.Consumer

/**
 * Hands the JLPT module rows that LearningDataLoader emitted to the presenter's view: the status
 * view switches to content and the rows go to onListLoaded. Nothing happens once the view is
 * detached.
 */
class ResultDispatcher1(private val presenter: ProfilePresenter) : Consumer<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(data: Any) {
        val view = presenter.rootView ?: return
        view.setLoadStatus(LoadStatus.LAYOUT)
        view.onListLoaded(data as List<Map<String, Any>>)
    }
}
