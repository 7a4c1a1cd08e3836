package app.event

import app.contract2.BasePresenter

/**
 * Adds nothing to BasePresenter; the view type is Any.
 */
class EmptyPresenter : BasePresenter<Any>(){
}
