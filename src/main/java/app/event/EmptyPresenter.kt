package app.event

import app.contract2.BasePresenter
import app.contract2.BaseView

/**
 * Adds nothing to BasePresenter; the view type is BaseView.
 */
class EmptyPresenter : BasePresenter<BaseView>(){
}
