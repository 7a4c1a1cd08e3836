package app.shop

import app.callback4.ConnectionListener
import app.contract2.BasePresenter
import app.placeholder.Placeholder

/**
 * Presenter of the claim-student-identity screen (student list, claim); the dispatchers in
 * app.dispatch hand its replies to the attached [ConnectionListener].
 */
class ShopCartFragment : BasePresenter<ConnectionListener>() {
    /** Created on first access, then reused for this presenter. */
    val model: Placeholder by lazy { Placeholder() }
}
