package app.dispatch

import app.presenter3.PaperPresenter
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import oc.b_2

/**
 * Reply of a textbook unit's answer submission: ends the loading state and hands the reply (with
 * the award earned, if any) to the attached view.
 */
class AnswerSubmitConsumer(private val presenter: PaperPresenter) : b_2<ResponseData> {
    override fun accept(data: ResponseData) {
        presenter.rootView?.apply {
            setLoadStatus(LoadStatus.OPERATE)
            onPrepared(data)
        }
    }
}
