package app.presenter3

import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

class RetryConsumer(
    private val presenter: ExamSubmitPresenter,
    private val kind: Int
) : Consumer<ResponseData> {

    /**
     * Kind 0 sets LAYOUT status before onPlay; kind 2, as used by submitAnswers, closes its loading
     * dialog before onResume2; other kinds, as used by saveResult, only call onPause.
     */
    override fun accept(data: ResponseData) {
        when (kind) {
            0 -> { val view = presenter.rootView
                if (view != null) { view.setLoadStatus(LoadStatus.LAYOUT); view.onPlay(data) } }
            2 -> { val view = presenter.rootView
                if (view != null) { view.setLoadStatus(); view.onResume2(data) } }
            else -> { val view = presenter.rootView
                if (view != null) { view.onPause(data) } }
        }
    }
}
