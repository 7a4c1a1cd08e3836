/*
 * Click span for the user agreement title, drawn in the paint's link color with no underline. Taps
 * do nothing.
 */
package app.login.popup

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class UserAgreementClickSpan : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        // no-op
    }
}
