package app.shop

import app.callback4.MessageListener
import app.contract2.BasePresenter

/**
 * Presenter of the member's class page (class details); the dispatchers in app.dispatch hand its
 * replies to the attached [MessageListener].
 */
class ShopListFragment : BasePresenter<MessageListener>()
