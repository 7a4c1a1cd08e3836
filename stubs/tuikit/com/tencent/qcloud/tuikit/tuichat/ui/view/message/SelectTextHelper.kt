// Stand-in for TUIKit's SelectTextHelper (tuichat): selects the text of a message bubble.
package com.tencent.qcloud.tuikit.tuichat.ui.view.message

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import android.widget.TextView

/** Highlights the whole text of a TextView as selected, until a tap clears it. */
class SelectTextHelper(private val textView: TextView) {
    fun selectAll() {
        val text = SpannableString(textView.text.toString())
        text.setSpan(BackgroundColorSpan(SELECTED_COLOR), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = text
    }

    fun reset() {
        textView.text = textView.text.toString()
    }

    companion object {
        private val SELECTED_COLOR = Color.argb(0x66, 0x33, 0x99, 0xff)

        /** The tap listener of the text: a tap clears the selection. */
        @JvmStatic
        fun a(helper: SelectTextHelper, v: View?) {
            helper.reset()
        }
    }
}
