package app.comment

import android.content.DialogInterface

/** The "去购买" button of the expired-course dialog: it captures nothing, so it only closes it. */
object PurchaseButtonListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
