// Stand-in for blankj utilcode's SpanUtils, under the names the app calls: real builder methods
// (with, append, setFontSize, setForegroundColor, setBold, setUnderline, setClickSpan, setSpans,
// create) and the shrunk ones the app inlined (i = with, a = append, b() = apply the pending piece,
// c = create, d(span) = setClickSpan, g = setSpans; fields b text, x type, d colour, n bold,
// m underline, o vertical align). Builds a SpannableStringBuilder.
package com.blankj.utilcode.util

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ReplacementSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.widget.TextView

/**
 * Each appended piece takes the styles set after its append; the piece is written into the
 * builder (and the styles reset) when the next piece is appended or on create. create() also sets
 * the text of the TextView given to with().
 */
class SpanUtils() {
    private var textView: TextView? = null
    private val builder = SpannableStringBuilder()
    private var hasClickSpan = false

    /** The pending text (mText). */
    @JvmField
    var b: CharSequence = ""

    /** The pending type (mType): 0 = text, -1 = nothing pending. */
    @JvmField
    var x: Int = -1

    /** Foreground colour of the pending text; [NO_COLOR] = unset. */
    @JvmField
    var d: Int = NO_COLOR

    /** Bold. */
    @JvmField
    var n = false

    /** Underline. */
    @JvmField
    var m = false

    /** Vertical align: 2 = centre; -1 = unset. */
    @JvmField
    var o = -1

    private var fontSize = -1
    private var fontSizeIsDp = false
    private var clickSpan: ClickableSpan? = null
    private var spans: Array<out Any>? = null

    constructor(textView: TextView?) : this() {
        this.textView = textView
    }

    fun append(text: CharSequence): SpanUtils {
        b()
        x = 0
        b = text
        return this
    }

    /** append. */
    fun a(text: CharSequence): SpanUtils = append(text)

    fun setFontSize(size: Int, isDp: Boolean): SpanUtils {
        fontSize = size
        fontSizeIsDp = isDp
        return this
    }

    fun setForegroundColor(color: Int): SpanUtils {
        d = color
        return this
    }

    fun setBold(): SpanUtils {
        n = true
        return this
    }

    fun setUnderline(): SpanUtils {
        m = true
        return this
    }

    fun setClickSpan(span: ClickableSpan): SpanUtils {
        clickSpan = span
        return this
    }

    /** setClickSpan. */
    fun d(span: ClickableSpan): SpanUtils = setClickSpan(span)

    fun setSpans(vararg spans: Any): SpanUtils {
        this.spans = spans
        return this
    }

    /** setSpans. */
    fun g(vararg spans: Any): SpanUtils = setSpans(*spans)

    /** Writes the pending piece (if any) with its styles, then clears the styles. */
    fun b() {
        if (x == 0 && b.isNotEmpty()) {
            val start = builder.length
            builder.append(b)
            val end = builder.length
            val flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            if (d != NO_COLOR) builder.setSpan(ForegroundColorSpan(d), start, end, flag)
            if (fontSize != -1) builder.setSpan(AbsoluteSizeSpan(fontSize, fontSizeIsDp), start, end, flag)
            if (n) builder.setSpan(StyleSpan(Typeface.BOLD), start, end, flag)
            if (m) builder.setSpan(UnderlineSpan(), start, end, flag)
            if (o == ALIGN_CENTER) builder.setSpan(CenterAlignSpan(), start, end, flag)
            clickSpan?.let {
                builder.setSpan(it, start, end, flag)
                hasClickSpan = true
            }
            spans?.forEach { builder.setSpan(it, start, end, flag) }
        }
        x = -1
        b = ""
        d = NO_COLOR
        n = false
        m = false
        o = -1
        fontSize = -1
        fontSizeIsDp = false
        clickSpan = null
        spans = null
    }

    fun create(): SpannableStringBuilder {
        b()
        textView?.let {
            it.text = builder
            if (hasClickSpan) it.movementMethod = LinkMovementMethod.getInstance()
        }
        return builder
    }

    /** create. */
    fun c(): SpannableStringBuilder = create()

    /** Draws its text centred on the line's text box instead of on the baseline. */
    private class CenterAlignSpan : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
            paint.measureText(text, start, end).toInt()

        override fun draw(
            canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float,
            top: Int, y: Int, bottom: Int, paint: Paint,
        ) {
            val fm = paint.fontMetricsInt
            val baseline = (top + bottom - fm.descent - fm.ascent) / 2f
            canvas.drawText(text, start, end, x, baseline, paint)
        }
    }

    companion object {
        private const val NO_COLOR = 0x00000001
        private const val ALIGN_CENTER = 2

        @JvmStatic
        fun with(textView: TextView?): SpanUtils = SpanUtils(textView)

        /** with. */
        @JvmStatic
        fun i(textView: TextView?): SpanUtils = SpanUtils(textView)
    }
}
