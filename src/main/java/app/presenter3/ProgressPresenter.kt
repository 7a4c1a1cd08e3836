/*
 * Presenter for a LoadStatusListener view, with a model created lazily on first access.
 */
package app.presenter3

import app.callback5.LoadStatusListener
import app.contract2.BasePresenter
import app.placeholder.Placeholder as ProgressModel

class ProgressPresenter : BasePresenter<LoadStatusListener>() {

    val model: ProgressModel by lazy { ProgressModel() }
}
