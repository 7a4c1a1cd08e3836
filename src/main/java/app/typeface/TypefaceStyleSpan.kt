package app.typeface

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Swaps in a fixed typeface for both measuring and drawing, so text width and rendering stay
 * consistent.
 */
class TypefaceStyleSpan(val typeface: Typeface) : MetricAffectingSpan() {
    // Fakes bold or italic when the paint had that style but the new typeface lacks it
    fun applyStyle(paint: Paint) {
        // A paint with no typeface counts as plain style 0, so nothing is faked.
        val oldStyle = paint.typeface?.style ?: 0
        // Style bits the paint had that the new typeface lacks, e.g. old BOLD_ITALIC (3) and new
        // ITALIC (2) gives 3 and not 2 = 1, so only bold is faked.
        val fake = oldStyle and typeface.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        // Must come after oldStyle is read, because that value comes from the previous
        // paint.typeface.
        paint.typeface = typeface
    }

    override fun updateDrawState(drawState: TextPaint) {
        applyStyle(drawState)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyStyle(paint)
    }
}
