package app.callback2

import android.content.Context
import ui.dialog2.CommonDialog

/** Starts a CommonDialog with a title and a message; the caller adds the buttons and creates it. */
object DialogFactory {
    @JvmStatic
    fun build(context: Context, title: String?, message: String?): CommonDialog.Builder =
        CommonDialog.Builder(context).setTitle(title).setMessage(message)
}
