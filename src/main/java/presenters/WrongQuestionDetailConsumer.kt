package presenters

import app.event.ShareImagePresenter
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

/** Hands a wrong-question detail reply to the screen of [presenter]: the page state ends, the detail is shown. */
class WrongQuestionDetailConsumer(private val presenter: ShareImagePresenter) : Consumer<Any> {
    override fun accept(t: Any) {
        presenter.rootView?.apply {
            setLoadStatus(LoadStatus.LAYOUT)
            onNoteShown(t as ResponseData)
        }
    }
}
