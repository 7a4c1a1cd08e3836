package app.shop

import app.callback4.TransferListener
import app.contract2.BasePresenter

/**
 * Presenter of the student record screens (attendances, exams, works); the dispatchers in
 * app.dispatch hand its replies to the attached [TransferListener].
 */
class ShopDetailFragment : BasePresenter<TransferListener>() {

    /** Disposes the requests still running, keeping the view attached (before a new request). */
    fun reset() {
        val held = synchronized(disposables) {
            disposables.b.also { disposables.b = null }
        }
        disposables.c(held)
    }

    /** Detaches the view and disposes the running requests (when the screen is destroyed). */
    fun release() = detachView()
}
