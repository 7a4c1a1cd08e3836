package app.view2

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A clickable text span that runs the optional action on tap and paints its text in color,
 * underlined only when underline is true.
 */
class ClickableLinkSpan(val action: (() -> Unit)? = null, val color: Int, val underline: Boolean=false) : ClickableSpan(){
    override fun onClick(widget: View) {
        action?.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = underline
    }
}
