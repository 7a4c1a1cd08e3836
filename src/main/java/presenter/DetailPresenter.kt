/*
 * Presenter for DetailResponse views; its DetailApi model is created on first access.
 */
package presenter

import app.contract2.BasePresenter
import app.network.DetailApi
import exam.callbacks.DetailResponse

class DetailPresenter : BasePresenter<DetailResponse>() {
    val model by lazy { DetailApi() }
}
