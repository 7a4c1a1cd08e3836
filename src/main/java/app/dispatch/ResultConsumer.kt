/*
 * Delivers a ResponseData from a HomePresenter request to that presenter's view, reading mRootView
 * on each call and skipping delivery when it is null.
 */
package app.dispatch

import jsonpath.ResponseData
import app.contract.PaperLoadListener as HomeView
import com.zenbemex.sakura.base.bean.LoadStatus
import io.reactivex.functions.Consumer

/**
 * Hands a successful [HomePresenter] response to its view; [kind] selects the branch.
 */
class ResultConsumer : Consumer<Any> {
    /**
     * 0 routes to onPaperRemoved after setting LAYOUT; any other value, such as 1, routes to
     * onPaperPrepared after setLoadStatus() with no argument.
     */
    val kind: Int
    val target: HomePresenter
    constructor(target: HomePresenter, kind: Int) {
        this.kind = kind
        this.target = target
    }
    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                val target: HomePresenter = this.target
                // A t that is not a ResponseData throws ClassCastException here, before the view
                // is read.
                val res: ResponseData = t as ResponseData
                val view: HomeView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus(LoadStatus.LAYOUT)
                    view.onPaperRemoved(res)
                }
            }
            else -> {
                val target: HomePresenter = this.target
                val res: ResponseData = t as ResponseData
                val view: HomeView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus()
                    view.onPaperPrepared(res)
                }
            }
        }
    }
}
