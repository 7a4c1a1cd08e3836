package app.callback

import android.content.Context
import android.widget.PopupWindow
import app.dialog.DismissListener

/** A popup that runs [callback] when it is dismissed (DismissListener kind 1). */
class CallbackDialog(context: Context, val callback: () -> Unit) : PopupWindow(context) {
    init {
        setOnDismissListener(DismissListener(this))
    }
}
