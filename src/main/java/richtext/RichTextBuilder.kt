/*
 * Builds a SpannableStringBuilder one styled piece at a time: each appendStyled call runs a styler
 * block on a fresh RichTextStyle and layers only the spans whose flags that block set.
 */
package richtext

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned

import app.view2.ClickableLinkSpan
import app.view2.colorSpan
import app.view2.typefaceSpan
import app.span.ShadowSpan

import kotlin.ranges.IntRange
import kotlin.ranges.IntProgression

class RichTextBuilder : RichTextScope {
    val builder = SpannableStringBuilder()

    /**
     * Spans are layered in a fixed order: base color, color range, shadow, click, then typeface.
     * Pieces join the builder in call order.
     */
    override fun appendStyled(text: String, block: RichTextStyler.() -> kotlin.Unit) {
        val style = RichTextStyle()
        block(style)
        var spannable: CharSequence = text
        if (style.hasBaseColor) {
            spannable = spannable.colorSpan(
                IntRange(0, text.length),
                style.baseColor
            )
        }
        if (style.hasColorRange) {
            spannable = spannable.colorSpan(
                style.colorRange,
                style.colorRangeValue
            )
        }
        if (style.hasShadow) {
            // Covers the whole piece: for "abc" the range 0..3 gives span start 0 and exclusive
            // end 3.
            val shadowRange: IntProgression = IntRange(0, text.length)
            val shadowed = SpannableString(spannable)
            shadowed.setSpan(
                ShadowSpan(style.shadowRadius, style.shadowColor, style.shadowDy),
                shadowRange.first,
                shadowRange.last,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannable = shadowed
        }
        if (style.hasClickable) {
            val clickRange = IntRange(0, text.length)
            val clickableText = SpannableString(spannable)
            // The click span also receives baseColor, which stays Color.BLACK unless applyColor
            // was called.
            clickableText.setSpan(
                ClickableLinkSpan(style.onClick, style.baseColor, style.clickable),
                clickRange.start,
                clickRange.endInclusive,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannable = clickableText
        }
        if (style.hasTypefaceRange) {
            spannable = spannable.typefaceSpan(
                style.typefaceRangeTypeface,
                style.typefaceRange
            )
        }
        builder.append(spannable)
    }
}
