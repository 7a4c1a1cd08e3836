package app.presenter3

import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import oc.b_2

class RetryConsumer(
    private val presenter: ExamSubmitPresenter,
    private val kind: Int
) : b_2<ResponseData> {

    /**
     * Kind 0 sets LAYOUT status before onPlay; kind 2 (saveResult) closes the loading dialog
     * before onResume2; other kinds, as used by submitAnswers, only call onPause.
     */
    override fun accept(data: ResponseData) {
        when (kind) {
            0 -> { val view = presenter.rootView
                if (view != null) { view.setLoadStatus(LoadStatus.LAYOUT); view.onPlay(data) } }
            2 -> { val view = presenter.rootView
                if (view != null) { view.setLoadStatus(LoadStatus.OPERATE); view.onResume2(data) } }
            else -> { val view = presenter.rootView
                if (view != null) { view.onPause(data) } }
        }
    }
}
