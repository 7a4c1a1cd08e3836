// Stand-in for RollingText's RollingTextView, under the names the app calls (setText(text,
// animate), addCharOrder, obfuscated f(text, animate) = setText and static a(animator) = start the
// roll animator). A TextView that shows the new text at once: the rolling animation is skipped.
package com.yy.mobile.rollingtextview

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class RollingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /** Shows [text]; [animate] asks for the roll, which this stand-in does not draw. */
    fun setText(text: CharSequence, animate: Boolean) {
        setText(text)
    }

    fun f(text: CharSequence, animate: Boolean) {
        setText(text, animate)
    }

    /** A character order the roll would walk through (e.g. "0123456789"); ignored, as no roll is drawn. */
    fun addCharOrder(orderList: CharSequence) {
    }

    companion object {
        /** Starts the roll animator (posted by the view in the library). */
        @JvmStatic
        fun a(animator: ValueAnimator) {
            animator.start()
        }
    }
}
