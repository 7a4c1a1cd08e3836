/*
 * Each helper copies the receiver into a new SpannableString with one span over the range and
 * returns the copy, leaving the receiver unchanged.
 */
package app.view2

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.typeface.TypefaceStyleSpan

/**
 * 颜色
 */
fun CharSequence.colorSpan(range: IntRange, color: Int): CharSequence {
    val builder = SpannableString(this)
    // range.last is passed as the exclusive end, so 0..3 colors characters 0, 1 and 2.
    builder.setSpan(ForegroundColorSpan(color), range.first, range.last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    return builder
}

/**
 * 字体
 */
fun CharSequence.typefaceSpan(typeface: Typeface, range: IntRange): CharSequence {
    val builder = SpannableString(this)
    // start and endInclusive match first and last, so the last index of the range is left unstyled
    // here too.
    builder.setSpan(TypefaceStyleSpan(typeface), range.start, range.endInclusive, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    return builder
}
