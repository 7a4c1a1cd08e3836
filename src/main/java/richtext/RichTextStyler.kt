/*
 * Operations available inside appendStyled blocks, implemented by RichTextStyle, where each call
 * records one kind of span for the piece being appended.
 */
package richtext

import android.graphics.Typeface
import androidx.annotation.ColorInt
import kotlin.ranges.IntRange

interface RichTextStyler {
    fun applyTypeface(typeface: Typeface, range: IntRange)
    fun applyColorRange(@ColorInt color: Int, range: IntRange)
    fun applyColor(@ColorInt color: Int)
    fun applyClickable(clickable: Boolean, onClick: (() -> Unit)?)
    fun applyShadow(shadowRadius: Int, @ColorInt color: Int, dy: Int)
}
