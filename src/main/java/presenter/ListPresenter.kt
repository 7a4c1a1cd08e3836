/*
 * Presenter for GrammarGradeView; its RequestClient model is created on first access.
 */
package presenter

import app.contract2.BasePresenter
import app.network.RequestClient
import exam.callbacks.GrammarGradeView

class ListPresenter : BasePresenter<GrammarGradeView>() {

    val model by lazy { RequestClient() }

}
