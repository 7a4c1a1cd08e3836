package app.shop

import app.callback4.SessionListener
import app.contract2.BasePresenter
import app.placeholder.Placeholder

/**
 * Presenter of joining a class by its number on the member's class page; the dispatchers in
 * app.dispatch hand its replies to the attached [SessionListener].
 */
class ShopFragment : BasePresenter<SessionListener>() {
    /** Created on first access, then reused for this presenter. */
    val model: Placeholder by lazy { Placeholder() }
}
