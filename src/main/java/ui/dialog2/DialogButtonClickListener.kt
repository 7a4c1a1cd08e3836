/*
 * Routes a click on one of CommonDialog's two buttons to the matching listener stored on the
 * builder.
 */
package ui.dialog2

import android.content.DialogInterface
import android.view.View

class DialogButtonClickListener(
    private val builder: CommonDialog.Builder,
    private val dialog: CommonDialog,
    private val buttonIndex: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Index 0 calls confirmListener with BUTTON_POSITIVE; any other index calls cancelListener
        // with BUTTON_NEGATIVE. A null listener makes the click do nothing.
        when (buttonIndex) {
            0 -> {
                val listener = builder.confirmListener
                listener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            }

            else -> {
                val listener = builder.cancelListener
                listener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            }
        }
    }

}
