package app.callback

import app.contract2.BasePresenter
import jsonpath.ResponseData
import oc.b_2

/** Reply of the change-owner request: ends the loading state and hands it to the attached view. */
class ChangeLordConsumer(private val presenter: BasePresenter<out ChangeLordView>) : b_2<ResponseData> {
    override fun accept(data: ResponseData) {
        presenter.rootView?.apply {
            setLoadStatus()
            onLordChanged(data)
        }
    }
}
