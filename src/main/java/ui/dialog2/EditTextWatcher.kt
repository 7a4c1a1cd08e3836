/*
 * Updates the edit dialog's confirm and action views whenever the input text changes.
 */
package ui.dialog2

import android.text.Editable
import android.text.TextWatcher

class EditTextWatcher (private val builder: EditDialog.EditDialogBuilder) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {

    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        // Non-empty text enables both views and shows actionView at full opacity.
        if (charSequence.isNotEmpty()) {
            builder.confirmView?.isEnabled = true
            builder.actionView?.alpha = 1.0f
            builder.actionView?.isEnabled = true
        } else {
            // Empty text dims actionView to half opacity and disables it, while confirmView falls
            // back to the builder's enabled flag.
            builder.actionView?.alpha = 0.5f
            builder.actionView?.isEnabled = false
            builder.confirmView?.isEnabled = builder.enabled
        }
    }
}
