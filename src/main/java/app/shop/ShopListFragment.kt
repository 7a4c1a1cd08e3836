package app.shop

import app.callback4.MessageListener
import app.contract2.BasePresenter
import app.placeholder.Placeholder

/**
 * Presenter of the member's class page (class details); the dispatchers in app.dispatch hand its
 * replies to the attached [MessageListener].
 */
class ShopListFragment : BasePresenter<MessageListener>() {
    /** Created on first access, then reused for this presenter. */
    val model: Placeholder by lazy { Placeholder() }

    /** Detaches the view and disposes the running requests (when the screen is destroyed). */
    fun release() = detachView()
}
