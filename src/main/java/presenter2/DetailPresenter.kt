/*
 * A presenter for PlayerEventListener views whose model, a Placeholder imported as DetailModel, is
 * created lazily on first access.
 */
package presenter2

import app.contract2.BasePresenter
import app.listener3.PlayerEventListener
import app.placeholder.Placeholder as DetailModel

class DetailPresenter : BasePresenter<PlayerEventListener>(){
    val model : DetailModel by lazy {
        DetailModel()
    }
}
