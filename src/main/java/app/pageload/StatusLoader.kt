/*
 * Presenter for a ProgressListener view that holds only a lazily created StatusService.
 */
package app.pageload

import app.player.callback.ProgressListener
import model.StatusService
import app.contract2.BasePresenter

class StatusLoader : BasePresenter<ProgressListener>() {
    val service: StatusService by lazy { StatusService() }
}
