package app.course.dialog

import android.content.DialogInterface

/** The cancel button of a confirm dialog: closes the dialog and nothing else. */
object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
