/*
 * Consumer that delivers a page of ResponseData, with its page index, to the presenter's view
 * through a different listener interface for each presenter type. The public constructors fix kind
 * from the owner's type: RemotePageLoader gives 0, WrongLogPresenter gives 1 and RefreshPresenter
 * gives 2, so kind always matches the interface that accept casts rootView to.
 */
package app.pageload

import com.zenbemex.sakura.base.bean.LoadStatus
import app.player.callback.PlayStateListener
import view.callback.ItemProgressListener
import app.contract2.BasePresenter
import io.reactivex.functions.Consumer
import presenter2.RefreshPresenter
import app.listener3.ProgressListener
import jsonpath.ResponseData
import app.event.WrongLogPresenter

class PageLoadConsumer private constructor(
    private val kind: Int,
    private val owner: BasePresenter<*>,
    private val pageIndex: Int,
) : Consumer<ResponseData> {
    constructor(
        owner: RemotePageLoader,
        pageIndex: Int,
    ) : this(0, owner, pageIndex)

    constructor(
        owner: WrongLogPresenter,
        pageIndex: Int,
    ) : this(1, owner, pageIndex)

    constructor(
        owner: RefreshPresenter,
        pageIndex: Int,
    ) : this(2, owner, pageIndex)

    override fun accept(o: ResponseData) {
        when (kind) {
            0 -> {
                // The safe call after a nullable cast skips delivery when no view is attached, but
                // a view of another type throws ClassCastException.
                val value = owner.rootView
                (value as PlayStateListener?)?.let { it.onItemProgress(o, pageIndex) }
            }
            1 -> {
                val value = owner.rootView
                (value as ItemProgressListener?)?.let {
                    // Kinds 1 and 2 set the view to LoadStatus.OPERATE before handing over the
                    // data.
                    it.setLoadStatus(LoadStatus.OPERATE)
                    it.onProgressUpdate(o, pageIndex)
                }
            }
            else -> {
                val value = owner.rootView
                (value as ProgressListener?)?.let {
                    it.setLoadStatus(LoadStatus.OPERATE)
                    it.onProgressChanged(o, pageIndex)
                }
            }
        }
    }
}
