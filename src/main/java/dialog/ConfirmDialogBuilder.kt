package dialog

import android.content.Context
import android.content.DialogInterface
import ui.dialog2.CommonDialog

/**
 * A message dialog with a negative and a positive button. Each button closes the dialog, then
 * runs its action (the positive one is handed the dialog).
 */
class ConfirmDialogBuilder(private val context: Context, private val title: String?, private val message: String?) {
    var negativeText: String? = null
    var onNegativeClick: (() -> Unit)? = null
    var positiveText: String? = null
    var onPositiveClick: ((DialogInterface) -> Unit)? = null

    fun create(): CommonDialog {
        val builder = CommonDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.cancelText = negativeText
        builder.cancelListener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            onNegativeClick?.invoke()
        }
        builder.confirmText = positiveText
        builder.confirmListener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            onPositiveClick?.invoke(dialog)
        }
        return builder.create()
    }
}

/** The confirm dialog builder for [message] (and an optional [title]). */
fun createDialogBuilder(context: Context, title: String?, message: String?) = ConfirmDialogBuilder(context, title, message)
