/*
 * Keeps the comment submit button's enabled state in sync with whether the input holds any text.
 */
package ui.dialog2

import android.text.Editable
import android.text.TextWatcher

class CommentTextWatcher(private val builder: CommentDialog.CommentDialogBuilder) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {

    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        // With empty text, the button falls back to submitEnabled, so a true flag keeps it
        // clickable.
        if (charSequence.isNotEmpty()) {
            builder.submitView?.isEnabled = true
        } else {
            builder.submitView?.isEnabled = builder.submitEnabled
        }
    }

}
