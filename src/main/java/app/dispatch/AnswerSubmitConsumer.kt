package app.dispatch

import app.presenter3.PaperPresenter
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

/**
 * Reply of a textbook unit's answer submission: ends the loading state and hands the reply (with
 * the award earned, if any) to the attached view.
 */
class AnswerSubmitConsumer(private val presenter: PaperPresenter) : Consumer<ResponseData> {
    override fun accept(data: ResponseData) {
        presenter.rootView?.apply {
            setLoadStatus(LoadStatus.OPERATE)
            onPrepared(data)
        }
    }
}
