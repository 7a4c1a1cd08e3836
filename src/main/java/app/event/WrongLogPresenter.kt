/*
 * Presenter for ItemProgressListener views whose only state is a model created lazily on first
 * access.
 */
package app.event

import app.contract2.BasePresenter
import app.placeholder.Placeholder as ExamModelImpl
import view.callback.ItemProgressListener

class WrongLogPresenter: BasePresenter<ItemProgressListener> () {

    private val model by lazy { ExamModelImpl () }
}
