/*
 * Popup whose layout resource id is the type passed in, with no views bound. Dismissal is handled
 * through DismissHandler, and init runs from the constructor.
 */
package app.login.popup

import android.content.Context
import android.view.View
import app.ui.popup.DismissHandler

class SimplePopupWindow(
    context: Context,
    val type: Int
) : BasePopupWindow(context) {

    init {
        init()
    }

    override fun getLayoutId(): Int {
        return type
    }

    override fun initViews(view: View?) {
        // no-op
    }

    override fun bindListeners() {
        setOnDismissListener(DismissHandler(this))
    }

    override fun bindData() {
        // no-op
    }

    companion object {
        const val defaultFlag = 0
    }
}
