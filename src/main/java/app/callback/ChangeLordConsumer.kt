package app.callback

import app.contract2.BasePresenter
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

/** Reply of the change-owner request: ends the loading state and hands it to the attached view. */
class ChangeLordConsumer(private val presenter: BasePresenter<out ChangeLordView>) : Consumer<ResponseData> {
    override fun accept(data: ResponseData) {
        presenter.rootView?.apply {
            setLoadStatus()
            onLordChanged(data)
        }
    }
}
