/*
 * Presenter for a ProgressListener view, with a model created lazily on first access.
 */
package app.presenter3

import app.callback5.ProgressListener
import app.contract2.BasePresenter
import app.placeholder.Placeholder as PaperModel

class PaperPresenter : BasePresenter<ProgressListener>() {

    val model: PaperModel by lazy { PaperModel() }
}
