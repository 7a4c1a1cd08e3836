/*
 * Holds the options that one styler block sets for a single piece of text. Each apply method
 * stores its values and turns on a matching has flag. RichTextBuilder applies the color range,
 * shadow, click and typeface parts only when their flags are true. Calling an apply method twice
 * keeps only the last values.
 */
package richtext

import android.graphics.Color
import android.graphics.Typeface
import androidx.annotation.ColorInt
import kotlin.ranges.IntRange

/** Style options collected for one appended piece of text. */
class RichTextStyle : RichTextStyler {
    var hasBaseColor = false
    var baseColor = Color.BLACK
    var hasColorRange = false
    var colorRangeValue = Color.BLACK
    /**
     * Placeholder 0..1 until applyColorRange supplies a range; it is ignored while hasColorRange
     * is false.
     */
    var colorRange = IntRange(0, 1)
    var hasClickable = false
    var clickable = false
    var onClick: (() -> Unit)? = null
    var textScale = 1f
    var typeface: Typeface = Typeface.DEFAULT
    var hasTypefaceRange = false
    var typefaceRangeTypeface: Typeface = Typeface.DEFAULT
    var typefaceRange = IntRange(0, 1)
    var hasShadow = false
    var shadowRadius = 0
    var shadowColor = Color.BLACK
    var shadowDy = 0

    override fun applyTypeface(typeface: Typeface, range: IntRange) {
        hasTypefaceRange = true
        typefaceRangeTypeface = typeface
        typefaceRange = range
    }

    override fun applyColorRange(@ColorInt color: Int, range: IntRange) {
        hasColorRange = true
        colorRangeValue = color
        colorRange = range
    }

    override fun applyColor(@ColorInt color: Int) {
        hasBaseColor = true
        baseColor = color
    }

    override fun applyClickable(clickable: Boolean, onClick: (() -> Unit)?) {
        hasClickable = true
        this.clickable = clickable
        this.onClick = onClick
    }

    override fun applyShadow(shadowRadius: Int, @ColorInt color: Int, dy: Int) {
        hasShadow = true
        this.shadowRadius = shadowRadius
        shadowColor = color
        shadowDy = dy
    }
}
