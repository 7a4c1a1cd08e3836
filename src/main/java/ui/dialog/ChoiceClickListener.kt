package ui.dialog

import android.content.DialogInterface
import android.view.View

/**
 * Click on one of DoubleChoiceDialog's two buttons: index 0 reports the positive button to the
 * builder's okListener, any other index the negative button to its cancelListener.
 */
class ChoiceClickListener(
    private val builder: DoubleChoiceDialog.Builder,
    private val dialog: DoubleChoiceDialog,
    private val buttonIndex: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (buttonIndex) {
            0 -> builder.okListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            else -> builder.cancelListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
        }
    }
}
