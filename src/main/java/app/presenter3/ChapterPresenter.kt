/*
 * Presenter for an ErrorListener view whose model is built lazily on first use.
 */
package app.presenter3

import app.callback5.ErrorListener
import app.contract2.BasePresenter
import app.placeholder.Placeholder as ExamModel

class ChapterPresenter : BasePresenter<ErrorListener>() {

    val model: ExamModel by lazy { ExamModel() }
}
