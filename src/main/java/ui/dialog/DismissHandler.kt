/*
 * Runs dismiss cleanup for two dialog types, picked by the kind that its constructor overload
 * fixes. For an edit dialog builder it tears down the input; for a countdown dialog it disposes
 * the subscription.
 */
package ui.dialog

import android.content.DialogInterface
import com.blankj.utilcode.util.f_2
import ui.dialog2.CountdownDialog
import ui.dialog2.EditDialog

class DismissHandler private constructor(val kind: Int, val target: Any) : DialogInterface.OnDismissListener {
    constructor(dialog: CountdownDialog) : this(2, dialog)
    constructor(builder: EditDialog.EditDialogBuilder) : this(1, builder)

    override fun onDismiss(di: DialogInterface) {
        when (this.kind) {
            1 -> {
                val builder = this.target as EditDialog.EditDialogBuilder
                val inputView = builder.inputView
                if (inputView != null) {
                    inputView.removeTextChangedListener(builder.textWatcher)
                }
                // The text watcher is removed before f_2.b is called. inputView is force-unwrapped
                // here, so it must be non-null, and focus then moves to the root view.
                f_2.b(builder.inputView!!)
                val rootView = builder.rootView
                if (rootView != null) {
                    rootView.isFocusable = true
                }
                val viewToFocus = builder.rootView
                if (viewToFocus != null) {
                    viewToFocus.requestFocus()
                }
            }
            else -> {
                val dialog = this.target as CountdownDialog
                val disposable = dialog.disposable
                if (disposable != null) {
                    // The countdown subscription stops however the dialog was dismissed.
                    disposable.dispose()
                }
            }
        }
    }
}
