package dialogs

import android.content.Context
import android.content.DialogInterface
import app.course.dialog.CancelClickListener
import ui.dialog2.CommonDialog

object DialogUtils {
    /**
     * Shows a CommonDialog with [message]: the cancel button closes it, the confirm button runs
     * [confirmListener].
     */
    @JvmStatic
    fun showConfirmDialog(
        context: Context,
        message: String,
        cancelText: String,
        confirmText: String,
        confirmListener: DialogInterface.OnClickListener
    ) {
        val builder = CommonDialog.Builder(context)
        builder.setMessage(message)
        builder.cancelText = cancelText
        builder.cancelListener = CancelClickListener
        builder.confirmText = confirmText
        builder.confirmListener = confirmListener
        builder.create().show()
    }
}
