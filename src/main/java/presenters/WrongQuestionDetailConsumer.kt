package presenters

import app.event.ShareImagePresenter
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import oc.b_2

/** Hands a wrong-question detail reply to the screen of [presenter]: the page state ends, the detail is shown. */
class WrongQuestionDetailConsumer(private val presenter: ShareImagePresenter) : b_2<Any> {
    override fun accept(t: Any) {
        presenter.rootView?.apply {
            setLoadStatus(LoadStatus.LAYOUT)
            onNoteShown(t as ResponseData)
        }
    }
}
