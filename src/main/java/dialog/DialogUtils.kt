package dialog

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import ui.dialog2.CommonDialog

/** Dialog helpers: closing a dialog fragment and asking the user to confirm an action. */
object DialogUtils {

    /** Closes the dialog fragment, whether or not it is showing, allowing state loss. */
    @JvmStatic
    fun dismissDialog(dialog: DialogFragment) = dialog.dismissAllowingStateLoss()

    @JvmStatic
    fun remove(dialog: DialogFragment) = dismissDialog(dialog)

    /** A message with cancel and confirm buttons; the listener gets the confirm button. */
    @JvmStatic
    fun showConfirmDialog(
        context: Context, message: String?, cancelText: String?, confirmText: String?,
        confirmListener: DialogInterface.OnClickListener
    ) {
        CommonDialog.Builder(context).apply {
            setMessage(message)
            this.cancelText = cancelText
            this.cancelListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            this.confirmText = confirmText
            this.confirmListener = confirmListener
        }.create().show()
    }
}
