/*
 * Being abstract, it cannot be attached to an EditText as it stands. A subclass completes the
 * TextWatcher contract by overriding onTextChanged.
 */
package app.ui

import android.text.Editable
import android.text.TextWatcher

/**
 * Empty before/after callbacks; subclasses supply onTextChanged.
 */
abstract class EmptyTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
