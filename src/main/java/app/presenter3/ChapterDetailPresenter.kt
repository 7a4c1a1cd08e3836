/*
 * Presenter for a ResultListener view; its model is created lazily on first access.
 */
package app.presenter3

import app.callback5.ResultListener
import app.contract2.BasePresenter
import app.placeholder.Placeholder as ChapterDetailModel

class ChapterDetailPresenter : BasePresenter<ResultListener>() {

    val model: ChapterDetailModel by lazy { ChapterDetailModel() }
}
